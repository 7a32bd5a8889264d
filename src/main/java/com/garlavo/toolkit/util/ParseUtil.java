package com.garlavo.toolkit.util;

/**
 * Reads numbers and flags from setting strings, falling back to a default when the text is
 * missing or malformed.
 */
public class ParseUtil {

    private ParseUtil() {
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(String value) {
        return parseBoolean(value, false);
    }

    /**
     * Only "true" or "false", in any case, count; other text gives {@code defaultValue}.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value != null) {
            if ("true".equalsIgnoreCase(value.trim())) {
                return true;
            }
            if ("false".equalsIgnoreCase(value.trim())) {
                return false;
            }
        }
        return defaultValue;
    }
}
