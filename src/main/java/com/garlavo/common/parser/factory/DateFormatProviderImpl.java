/*
 * Supplies SimpleDateFormat instances from a per-thread cache. Because SimpleDateFormat is not
 * thread-safe, each thread keeps its own map and reuses its formatters. The map is held through a
 * SoftReference, so the garbage collector may drop it under memory pressure, after which the next
 * call rebuilds it.
 */
package com.garlavo.common.parser.factory;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateFormatProviderImpl implements DateFormatProvider {
    private static final ThreadLocal<SoftReference<Map<String,SimpleDateFormat>>> formatCache= new ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>>();
    @Override
    public DateFormat getDateFormat(String pattern,TimeZone timeZone,Locale locale) {
        Map<String, SimpleDateFormat> format = null;
        SoftReference<Map<String, SimpleDateFormat>> ref = formatCache.get();
        if (ref != null) {
            format = ref.get();
        }
        // Covers both a thread's first call and a map that has been collected; a new empty map is
        // installed for this thread.
        if(format == null) {
            format = new HashMap<String,SimpleDateFormat>();
            formatCache.set(new SoftReference<Map<String, SimpleDateFormat>>(format));
        }
        // The key combines all three settings. For example, "yyyy-MM-dd", UTC and Locale.US give
        // the key "yyyy-MM-dd|UTC|en_US".
        String key = pattern + "|" + timeZone.getID() + "|" + locale;
        SimpleDateFormat simpleDateFormat = format.get(key);
        if(simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat(pattern,locale);
            simpleDateFormat.setTimeZone(timeZone);
            format.put(key,simpleDateFormat);
        }
        return simpleDateFormat;
    }
}
