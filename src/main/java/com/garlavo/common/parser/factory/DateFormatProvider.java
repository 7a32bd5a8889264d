/*
 * Contract for getting a DateFormat set up for a given pattern, time zone and locale.
 */
package com.garlavo.common.parser.factory;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

public interface DateFormatProvider {
    DateFormat getDateFormat(String pattern, TimeZone timeZone, Locale locale);
}
