/*
 * Read-only bean adding favourite, recommendation, rating, playlist and watch-progress values to
 * NLSPUserRecord. It has only getters, and position and completed carry the AutoFill alias
 * watchHistory.
 */
package com.garlavo.services.personalize.bean;

import com.garlavo.common.parser.reflect.AutoFill;

/**
 * 用户个性化相关统计数据
 */
public class NLSPUserPersonalization extends NLSPUserRecord {

    private static final long serialVersionUID = -8612382031219577646L;

    private boolean favorite;
    private boolean recommended;
    private String rating;
    private boolean playlist;

    @AutoFill(aliases = "watchHistory")
    private String position;

    /**
     * An int, so it reads 0 whenever it is not filled.
     */
    @AutoFill(aliases = "watchHistory")
    private int completed;

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Overrides the parent's getter to return this class's own position field.
     */
    @Override
    public String getPosition() {
        return position;
    }

    public int getCompleted() {
        return completed;
    }

    public boolean isPlaylist() {
        return playlist;
    }

    @Override
    public String toString() {
        return "NLSPUserPersonalization{" +
                "favorite=" + favorite +
                ", recommended=" + recommended +
                ", rating='" + rating + '\'' +
                ", playlist=" + playlist +
                ", position='" + position + '\'' +
                ", completed=" + completed +
                '}';
    }

}
