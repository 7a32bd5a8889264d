/*
 * Pairs a guide list with a server timestamp and the device's elapsed-realtime reading taken at
 * the same moment. EpgHelper.findCurrentEpg adds getElapsedMillis to serverTime to estimate the
 * current server time.
 */
package com.garlavo.android.tracking.core.bean;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * epg info
 */
public class EpgInfo implements Serializable {

    private List<Epg> epgs;
    private long serverTime;
    /**
     * Elapsed realtime at the moment serverTime was set. Together they give the current server time.
     */
    private long syncUptime;

    /**
     * Seeds serverTime from the device clock until setServerTime supplies the server's value.
     */
    public EpgInfo() {
        syncClock();
    }

    public EpgInfo(List<Epg> epgs) {
        syncClock();
        this.setEpgs(epgs);
    }

    public List<Epg> getEpgs() {
        return this.epgs;
    }

    public void setEpgs(List<Epg> epgs) {
        this.epgs = epgs;
    }

    public long getServerTime() {
        return this.serverTime;
    }

    /**
     * Re-stamps syncUptime, so elapsed time is measured from when this server time was received.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        this.syncUptime = SystemClock.elapsedRealtime();
    }

    private void syncClock() {
        this.serverTime = Calendar.getInstance(EpgHelper.getTimeZone(), Locale.US).getTimeInMillis();
        this.syncUptime = SystemClock.elapsedRealtime();
    }

    /**
     * Elapsed realtime keeps advancing while the device is in deep sleep.
     */
    public long getElapsedMillis() {
        // An unset stamp is taken to be now, so the elapsed time reads 0.
        if (syncUptime <= 0) {
            syncUptime = SystemClock.elapsedRealtime();
        }
        return SystemClock.elapsedRealtime() - syncUptime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // formatTime renders serverTime in GMT without zero padding.
        sb.append("{\n").append("serverTime:").append(EpgHelper.formatTime(serverTime)).append(",\n");
        if (epgs != null && epgs.size() > 0) {
            for (int i = 0; i < epgs.size(); ++i) {
                Epg epg = epgs.get(i);
                sb.append("epg:").append(epg).append((i < epgs.size() - 1 ? "," : ""))
                        .append("\n");
            }
        }
        return sb.append("}").toString();
    }
}
