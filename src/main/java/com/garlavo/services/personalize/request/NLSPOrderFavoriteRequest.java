/*
 * Requests /favorite/order under code 70065, sending one type-ids string. The nested Builder
 * collects program, game and channel ids, prefixes each with its kind, joins them and creates the
 * request.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 置顶一个收藏对象
 * 依赖于已经存在的频道/节目/游戏收藏
 */
public class NLSPOrderFavoriteRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;

    /**
     * 构造方法
     *
     * @param typeIds 置顶的类型－id
     */
    public NLSPOrderFavoriteRequest(String typeIds) {
        this.typeIds = typeIds;
    }

    @Override
    public String getCode() {
        return "70065";
    }

    @Override
    public String getMethodName() {
        return "/favorite/order";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty typeIds sends no parameters at all.
        if (!TextUtils.isEmpty(typeIds))
            params.put("type-ids", typeIds);
        return params;
    }

    @Override
    public String toString() {
        return "NLSPOrderFavoriteRequest{" +
                "typeIds='" + typeIds + '\'' +
                '}';
    }

    /**
     * NLSPOrderFavoriteRequest构造辅助类
     */
    public static class Builder {

        private List<String> programs;
        private List<String> games;
        private List<String> channels;

        /**
         * The list is created on first use, and repeated ids are ignored, so addProgram("3") twice
         * yields one entry.
         */
        public Builder addProgram(String program) {
            if (programs == null)
                programs = new ArrayList<>();
            if (!programs.contains(program))
                programs.add(program);
            return this;
        }

        public Builder addGame(String game) {
            if (games == null)
                games = new ArrayList<>();
            if (!games.contains(game))
                games.add(game);
            return this;
        }

        public Builder addChannel(String channel) {
            if (channels == null)
                channels = new ArrayList<>();
            if (!channels.contains(channel))
                channels.add(channel);
            return this;
        }

        /**
         * Entries are ordered programs, then games, then channels, whatever the order of the add
         * calls. For example, addChannel("7").addProgram("3") gives program-3 then channel-7,
         * joined by NLSUtil.join. When nothing was added it returns null instead of a request.
         */
        public NLSPOrderFavoriteRequest create() {
            List<String> typeIds = new ArrayList<>();
            if (programs != null)
                for (String program : programs)
                    typeIds.add("program-" + program);
            if (games != null)
                for (String game : games)
                    typeIds.add("game-" + game);
            if (channels != null)
                for (String channel : channels)
                    typeIds.add("channel-" + channel);
            if (typeIds.size() > 0)
                return new NLSPOrderFavoriteRequest(NLSUtil.join(typeIds));
            else
                return null;
        }
    }

}
