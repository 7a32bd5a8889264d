package com.garlavo.android.tracking.core.tracker;

import android.util.Log;

/**
 * Verbose, debug and info output depends on the shared static flag. Warnings and errors are always
 * written.
 */
public class NLTrackerLog {
    private static boolean enabled = false;

    /**
     * Sets the debug log enabled or not for the whole library.
     *
     * @param enabled True to enable log, otherwise, disable the log
     */
    public static void setEnabled(boolean enabled) {
        NLTrackerLog.enabled = enabled;
    }

    /**
     * Checks the debug log enabled or not for the whole library.
     *
     * @return Result
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Prints the verbose log for the given tag and text.
     *
     * @param tag The log tag
     * @param text The log text
     */
    public static void logVerbose(String tag, String text) {
        if (enabled) {
            Log.v(buildTag(tag), text);
        }
    }

    /**
     * Prints the debug log for the given tag and text.
     *
     * @param tag The log tag
     * @param text The log text
     */
    public static void logDebug(String tag, String text) {
        if (enabled) {
            Log.d(buildTag(tag), text);
        }
    }

    /**
     * Prints the information log for the given tag and text.
     *
     * @param tag The log tag
     * @param text The log text
     */
    public static void logInfo(String tag, String text) {
        if (enabled) {
            Log.i(buildTag(tag), text);
        }
    }

    /**
     * Prints the warning log for the given tag and text.
     *
     * @param tag The log tag
     * @param text The log text
     */
    public static void logWarn(String tag, String text) {
        // Not gated by the enabled flag.
        Log.w(buildTag(tag), text);
    }

    /**
     * Prints the error log for the given tag and text.
     *
     * @param tag The log tag
     * @param text The log text
     */
    public static void logError(String tag, String text) {
        // Not gated by the enabled flag.
        Log.e(buildTag(tag), text);
    }

    private static String buildTag(String tag) {
        // A tag such as "GATracker" becomes "NLTracking_GATracker" followed by the fixed suffix.
        return "NLTracking_" + tag + "(4.5.8)";
    }
}
