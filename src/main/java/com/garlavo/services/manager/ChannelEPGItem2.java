/*
 * Represents one scheduled program from the EPG feed. The parser fills it through setters, and
 * setStartTime also turns the start text into a Date. isAiringAt combines that Date with the
 * duration in minutes to decide whether the program covers a given moment.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class ChannelEPGItem2 {
    private String shortLabel; // sl
    private String startTime; // su
    private int duration; // d
    private String end; // e
    private String endTime; // ed
    private String type; // t
    private String progId;
    /**
     * Parsed from startTime; stays null when that text never parsed, which makes isAiringAt return
     * false.
     */
    private Date startDate;

    public String getProgId() {
        return progId;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        // The start text carries no zone, so it is read as GMT; on a parse failure the previous
        // startDate is kept.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            this.startDate = dateFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProgId(String progId) {
        this.progId = progId;
    }

    public boolean hasProgId() {
        return !TextUtils.isEmpty(progId);
    }

    /**
     * Checks a half-open window from the start to the start plus duration minutes. With a 30
     * minute duration the limit is 1,800,000 ms, so 10 minutes after the start (600,000 ms) counts
     * as airing and exactly 30 minutes after does not. Times before the start give a negative
     * offset and are rejected.
     */
    public boolean isAiringAt(Date time) {
        if (startDate == null) {
            return false;
        }

        final long timeMs = time.getTime() - startDate.getTime();
        if (timeMs < 0) {
            return false;
        }

        return timeMs < duration * 60 * 1000;
    }

    @Override
    public String toString() {
        return "ChannelEPGItem{" +
                "sl='" + shortLabel + '\'' +
                ", su='" + startTime + '\'' +
                ", d=" + duration +
                ", e='" + end + '\'' +
                ", ed='" + endTime + '\'' +
                ", t='" + type + '\'' +
                ", progId='" + progId + '\'' +
                ", startDate=" + startDate +
                '}';
    }
}
