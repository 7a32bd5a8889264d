/*
 * Formats and parses dates in the US/Eastern time zone with the US locale, so displayed and parsed
 * times do not follow the device's settings. It also reads how many days before and after today
 * the EPG covers.
 */
package com.garlavo.feitv.util;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static String formatDate(Date date, String format) {
        return DateManager.NLDates.formatDate(date, format, getEasternTimeZone(), getUsLocale());
    }

    public static Date parseDate(String date, String format) {
        return DateManager.NLDates.parseDate(date, format, getEasternTimeZone());
    }

    public static TimeZone getEasternTimeZone() {
        return TimeZone.getTimeZone("US/Eastern");
    }

    public static Locale getUsLocale() {
        return Locale.US;
    }

    public static int getPreTodayDays() {
        // Both day counts come from the "nl.feed.epg" section and default to 1 when the value is
        // missing or does not parse.
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.feed.epg", "preToday"), 1);
    }

    public static int getNextTodayDays() {
        return ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.feed.epg", "nextToday"), 1);
    }

}
