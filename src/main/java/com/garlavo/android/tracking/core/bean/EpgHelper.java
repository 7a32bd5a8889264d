package com.garlavo.android.tracking.core.bean;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * helper to find out the current in broadcast epg
 */
public class EpgHelper {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used by several
     * threads at once.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    private static TimeZone timeZone = TimeZone.getTimeZone("GMT");

    static {
        // Parsed strings are read as GMT.
        dateFormat.setTimeZone(timeZone);
    }

    private EpgInfo toEpgInfo(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof EpgInfo) {
            return (EpgInfo) o;
        } else {
            return null;
        }
    }

    /**
     * find out the current in broadcast EPG.
     * <p>
     * if passed param is null, then we return null.
     * if passed param is a EpgInfo instance, then we use its server time and epg's to do compare.
     * if anything not expected, we return null.
     *
     * @param epgObj EpgInfo instance or not.
     * @return null if epgObj is null, or epgObj is not EpgInfo instance.
     * otherwise we do compare and find a nearest epg which means you already in it.
     */
    public Epg findCurrentEpg(Object epgObj) {
        Epg nearest = null;

        EpgInfo epgInfo = toEpgInfo(epgObj);
        if (epgInfo != null) {
            List<Epg> epgList = epgInfo.getEpgs();
            // Server time plus uptime since it was synced estimates the server's current time
            // independently of the device clock.
            long timeMills = epgInfo.getServerTime() + epgInfo.getElapsedMillis();
            if (epgList != null) {
                // Expects epgs ordered by start. Picks the last one already started, or the first
                // one if none has started. An empty list gives null.
                for (Epg epg : epgList) {
                    // A start that fails to parse is -1, so that entry always counts as started.
                    if (timeMills >= epg.getStartMillis()) {
                        nearest = epg;
                    } else {
                        if (nearest == null) {
                            nearest = epg;
                        }
                        break;
                    }
                }
            }
        }
        return nearest;
    }

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        long mills = -1;
        try {
            mills = dateFormat.parse(time).getTime();
        } catch (ParseException e) {
            // A parse failure is printed and the method returns -1.
            e.printStackTrace();
        }
        return mills;
    }

    /**
     * Fields are not zero-padded and the T is wrapped in quotes, so this text is not in the format
     * parseTime reads.
     */
    public static String formatTime(long timeMills) {
        Calendar calendar = Calendar.getInstance(getTimeZone(), Locale.US);
        calendar.setTimeInMillis(timeMills);
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        // Calendar months start at 0.
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("-");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append("'T'");
        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        sb.append(calendar.get(Calendar.MINUTE));
        sb.append(":");
        sb.append(calendar.get(Calendar.SECOND));
        sb.append(".000");
        return sb.toString();
    }
}
