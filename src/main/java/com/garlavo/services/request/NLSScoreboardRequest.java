/*
 * Builds the query for a scoreboard lookup on the "/scoreboard" path with code "70040", and parses
 * the reply as an NLSGameScheduleResponse. Sport, league and team ids are sent only when they are
 * non-empty. The ac value is sent only when it is zero or more.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Retrieves a scoreboard
 * <p/>
 */
public class NLSScoreboardRequest extends NLSContentRequest<NLSGameScheduleResponse> {

    /**
     * The ID of the Sport.
     */
    private String sid;
    /**
     * The ID of the League.
     */
    private String lid;
    /**
     * A comma separated list of team IDs.
     */
    private String tid;
    /**
     * Sent as {@code ac} when not negative.
     */
    private int ac;

    public NLSScoreboardRequest() {
        // Sets -1 as the "not set" marker, so "ac" is left out unless a value of zero or more is
        // supplied.
        this.ac = -1;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(this.sid)) {
            paramMap.put("sid", this.sid);
        }
        if (!TextUtils.isEmpty(this.lid)) {
            paramMap.put("lid", this.lid);
        }
        if (!TextUtils.isEmpty(this.tid)) {
            paramMap.put("tid", this.tid);
        }
        // A value of 0 passes this check and is sent as "ac"="0"; only negative values are left
        // out.
        if (ac >= 0) {
            paramMap.put("ac", String.valueOf(ac));
        }
        return paramMap;
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

    @Override
    public String toString() {
        return "NLS" +
                "ScoreboardRequest{" +
                "sid='" + sid + '\'' +
                ", lid='" + lid + '\'' +
                ", tid='" + tid + '\'' +
                ", ac=" + ac +
                '}';
    }

    @Override
    public String getCode() {
        return "70040";
    }

    @Override
    public String getMethodName() {
        return "/scoreboard";
    }


}
