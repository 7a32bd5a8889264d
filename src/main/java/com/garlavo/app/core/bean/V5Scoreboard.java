/*
 * Holds one scoreboard line for a game: team ids and scores as strings, game and sport ids, a game
 * time, a numeric status and three further string fields. It is Parcelable so V5GamesScoreboard
 * can carry a list of them. The private Parcel constructor reads twelve values in exactly the
 * order writeToParcel writes them: eleven strings, with the one int, status, in the eleventh slot.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class V5Scoreboard implements Parcelable {
    private String awayTeamId;
    private String awayTeamScore;
    private String c;
    private String gameId;
    private String gameTime;
    private String homeTeamId;
    private String homeTeamScore;
    private String id;
    private String p;
    private String sportId;
    /**
     * status starts at -1, so an object built with the public constructor and never filled reports
     * -1 rather than 0. A parceled copy keeps whatever int was written.
     */
    private int status = -1;
    private String s;

    public V5Scoreboard() {
    }

    /**
     * The read order here must mirror writeToParcel below. Reading status with readString, or
     * moving it, would shift every later value.
     */
    private V5Scoreboard(Parcel in) {
        this.awayTeamId = in.readString();
        this.awayTeamScore = in.readString();
        this.c = in.readString();
        this.gameId = in.readString();
        this.gameTime = in.readString();
        this.homeTeamId = in.readString();
        this.homeTeamScore = in.readString();
        this.id = in.readString();
        this.p = in.readString();
        this.sportId = in.readString();
        this.status = in.readInt();
        this.s = in.readString();
    }

    public String getAwayTeamId() {
        return awayTeamId;
    }

    public String getAwayTeamScore() {
        return awayTeamScore;
    }

    public String getC() {
        return c;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public String getId() {
        return id;
    }

    public String getP() {
        return p;
    }

    public String getSportId() {
        return sportId;
    }

    public int getStatus() {
        return status;
    }

    public String getS() {
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.awayTeamId);
        dest.writeString(this.awayTeamScore);
        dest.writeString(this.c);
        dest.writeString(this.gameId);
        dest.writeString(this.gameTime);
        dest.writeString(this.homeTeamId);
        dest.writeString(this.homeTeamScore);
        dest.writeString(this.id);
        dest.writeString(this.p);
        dest.writeString(this.sportId);
        dest.writeInt(this.status);
        dest.writeString(this.s);
    }

    public static final Parcelable.Creator<V5Scoreboard> CREATOR = new Parcelable.Creator<V5Scoreboard>() {
        @Override
        public V5Scoreboard createFromParcel(Parcel source) {
            return new V5Scoreboard(source);
        }

        @Override
        public V5Scoreboard[] newArray(int size) {
            return new V5Scoreboard[size];
        }
    };
}
