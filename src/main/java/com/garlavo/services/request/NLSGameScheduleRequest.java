/*
 * Queries "/schedule" for games filtered by day, date, monthly, sid, lid and tid, with optional
 * paging. getDefaultParams turns each set value into a query parameter and skips the rest. The
 * response class reaches NLSContentRequest through getResponseClass.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 70019 /schedule get schedule.
 */
public class NLSGameScheduleRequest extends NLSContentRequest<NLSGameScheduleResponse> {

    private String day;
    private String date;
    private String monthly;
    private String sid;
    private String lid;
    private String tid;
    /**
     * Integer.MIN_VALUE marks paging as unset, and getDefaultParams treats every value of zero or
     * below the same way.
     */
    private int pageSize = Integer.MIN_VALUE;
    private int pageNumber = Integer.MIN_VALUE;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // The string filters are added only when non-empty, so null and "" both mean no filter,
        // and the map can end up empty.
        if (!TextUtils.isEmpty(day)) {
            params.put("day", day);
        }
        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }
        if (!TextUtils.isEmpty(monthly)) {
            params.put("monthly", monthly);
        }
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if (!TextUtils.isEmpty(lid)) {
            params.put("lid", lid);
        }
        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }
        // Example: pageSize 20 and pageNumber 0 yield "ps"="20" with no "pn". The numbers go in as
        // decimal strings.
        if (pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }
        return params;
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSGameScheduleRequest{")
                .append("day='").append(day).append('\'')
                .append(", date='").append(date).append('\'')
                .append(", monthly='").append(monthly).append('\'')
                .append(", sid='").append(sid).append('\'')
                .append(", lid='").append(lid).append('\'')
                .append(", tid='").append(tid).append('\'')
                .append(", ps=").append(pageSize)
                .append(", pn=").append(pageNumber)
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70019";
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }
}
