/*
 * Requests /playlist/order under code 70066, sending a type-ids string and an optional playlist
 * name. The nested Builder collects program, game and channel ids, prefixes each with its kind,
 * joins them and passes the name through.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 置顶一个播放列表对象
 * 依赖于已经存在的频道/节目/游戏播放列表
 */
public class NLSPOrderPlaylistRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;
    private String name;

    /**
     * 构造方法
     *
     * @param typeIds 置顶的类型－id
     */
    public NLSPOrderPlaylistRequest(String typeIds) {
        // Delegates with a null name, so no name parameter is sent unless setName is called.
        this(typeIds, null);
    }

    public NLSPOrderPlaylistRequest(String typeIds, String name) {
        this.typeIds = typeIds;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getCode() {
        return "70066";
    }

    @Override
    public String getMethodName() {
        return "/playlist/order";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Each parameter is sent only when non-empty, so an empty name is omitted the same way as
        // a null one.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(typeIds))
            params.put("type-ids", typeIds);
        if (!TextUtils.isEmpty(name))
            params.put("name", name);
        return params;
    }

    @Override
    public String toString() {
        return "NLSPOrderPlaylistRequest{" +
                "typeIds='" + typeIds + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * NLSPOrderPlaylistRequest构造辅助类
     */
    public static class Builder {

        private List<String> programs;
        private List<String> games;
        private List<String> channels;
        private String name;

        /**
         * The list is created on first use, and repeated ids are ignored, so adding the same
         * program twice yields one entry.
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

        public Builder setName(String name) {
            // The name is stored as given and used only by create.
            this.name = name;
            return this;
        }

        /**
         * Entries are ordered programs, then games, then channels, whatever the order of the add
         * calls. For example, addGame("5").addProgram("2") gives program-2 then game-5. A builder
         * with no ids returns null even when a name is set.
         */
        public NLSPOrderPlaylistRequest create() {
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
                return new NLSPOrderPlaylistRequest(NLSUtil.join(typeIds), name);
            else
                return null;
        }

    }

}
