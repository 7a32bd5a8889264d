package com.garlavo.feitv.util;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.DateManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EpgUtil {

    /**
     * "Today" is judged against server time in the configured format time zone, not against the
     * device clock.
     */
    public static boolean isToday(Date date) {
        Calendar nowCal = Calendar.getInstance(Locale.US);
        nowCal.setTimeZone(DateManager.getInstance().getFormatTimeZone());
        nowCal.setTime(APIManager.getInstance().getServerTime());
        int nowYear = nowCal.get(Calendar.YEAR);
        int nowMonth = nowCal.get(Calendar.MONTH);
        int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);

        // The same calendar is reused, so the comparison uses the same time zone and locale.
        nowCal.setTime(date);
        int thenYear = nowCal.get(Calendar.YEAR);
        int thenMonth = nowCal.get(Calendar.MONTH);
        int thenDay = nowCal.get(Calendar.DAY_OF_MONTH);

        return (nowYear == thenYear && nowMonth == thenMonth && nowDay == thenDay);
    }

    public static String formatDate(Date date, TimeZone timeZone, String dateFormat) {
        return DateManager.NLDates.formatDate(date, dateFormat, timeZone, Locale.US);
    }

    /**
     * Split a date to Strings base on the dateFormat
     *
     * @param date       the date object.
     * @param dateFormat the format of date, usually use yyyy/MM/dd, the string will split by /.
     * @return split date.
     */
    public static String[] splitDateParts(Date date, String dateFormat, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        String dateString = DateManager.NLDates.formatDate(date, dateFormat, timeZone);
        return dateString.split("/");
    }
}
