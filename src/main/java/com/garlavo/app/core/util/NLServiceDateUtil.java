package com.garlavo.app.core.util;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSProgram;

import java.util.Date;
import java.util.TimeZone;

/**
 * Reads the dates the app services send: text in the form yyyy-MM-dd'T'HH:mm:ss.SSS, US/Eastern.
 */
public class NLServiceDateUtil {

    private static final String SERVICE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * @return when the program begins, or null when it has no valid begin date.
     */
    public static Date getStartDate(NLSProgram program) {
        return parseServiceDate(program.getBeginDateTime());
    }

    /**
     * @return when the program ends, or null when it has no valid end date.
     */
    public static Date getEndDate(NLSProgram program) {
        return parseServiceDate(program.getEndDateTime());
    }

    private static Date parseServiceDate(String date) {
        return DateManager.NLDates.parseDate(date, SERVICE_DATE_FORMAT, TimeZone.getTimeZone("US/Eastern"));
    }
}
