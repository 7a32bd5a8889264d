/*
 * Holds one programme guide entry as strings and a duration. It resolves the entry's start instant
 * through EpgHelper.parseTime and turns the set fields into a parameter map with short keys.
 */
package com.garlavo.android.tracking.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * epg info item
 */
public class Epg implements Serializable {
    private String startLocal;
    private String startUtc;
    private String title;
    private int duration;
    private String end;
    private String endDate;

    /**
     * Uses the UTC start first and falls back to the local start. Both go through the same
     * GMT-zoned parser, and -1 comes back when both are empty or unparsable.
     */
    public long getStartMillis() {
        long mills = EpgHelper.parseTime(startUtc);
        if (mills == -1) {
            mills = EpgHelper.parseTime(startLocal);
        }
        return mills;
    }

    public void setStartLocal(String startLocal) {
        this.startLocal = startLocal;
    }

    public void setStartUtc(String startUtc) {
        this.startUtc = startUtc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Empty strings and a duration of zero or less are left out. The duration goes in as a boxed
     * Integer, not a string.
     */
    public Map<String, Object> toParams(){
        Map<String, Object> epgParams = new HashMap<>();

        if (!TextUtils.isEmpty(startLocal)){
            epgParams.put("epgSl", startLocal);
        }

        if (!TextUtils.isEmpty(startUtc)){
            epgParams.put("epgSu", startUtc);
        }

        if (duration > 0){
            epgParams.put("epgD", duration);
        }

        if (!TextUtils.isEmpty(title)){
            epgParams.put("epgT", title);
        }

        if (!TextUtils.isEmpty(end)){
            epgParams.put("epgE", end);
        }

        if (!TextUtils.isEmpty(endDate)){
            epgParams.put("epgEd", endDate);
        }

        return epgParams;
    }

    /**
     * Null fields print as "null", because the string concatenation does not filter them.
     */
    @Override
    public String toString() {
        return "{" +
                "sl:" + startLocal +
                ",su:" + startUtc +
                ",d:" + duration +
                ",t:" + title +
                ",e:" + end +
                ",ed:" + endDate +
                '}';
    }
}
