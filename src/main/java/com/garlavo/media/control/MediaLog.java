/*
 * Static logging hub that sends messages to the one MediaLogger set through setLogger, and only
 * when that logger exists and reports itself enabled. setDebug also passes its flag to
 * MediaPlayerManager. The verbose flag is only stored and read back here.
 */
package com.garlavo.media.control;

import android.util.Log;

public class MediaLog {
    private MediaLog() {
        // ignore
    }

    /**
     * Unlike the other state, this flag is read and written without synchronization.
     */
    private static boolean verbose;

    public static void setVerbose(boolean verbose) {
        MediaLog.verbose = verbose;
    }

    public static boolean isVerbose() {
        return verbose;
    }

    private static MediaLogger logger;
    private static boolean debugEnabled;

    public static synchronized void setLogger(MediaLogger logger) {
        MediaLog.logger = logger;
    }

    public static synchronized void setDebug(boolean enabled) {
        debugEnabled = enabled;
        MediaPlayerManager.setLoggingEnabled(enabled);
    }

    public static synchronized boolean isDebug() {
        return debugEnabled;
    }

    public static synchronized boolean isLoggerReady() {
        return logger != null && logger.isEnabled();
    }

    public interface MediaLogger {
        boolean isEnabled();

        void info(String tag, CharSequence message);

        void error(String tag, CharSequence message);

        void debug(String tag, CharSequence message);
    }

    /**
     * Synchronized on the class like setLogger, so the logger cannot be swapped between the
     * readiness check and the call. Once a logger is ready, a null message throws.
     */
    public static synchronized void logInfo(String tag, CharSequence message) {
        if (isLoggerReady()) {
            logger.info(tag, message.toString());
        }
    }

    public static synchronized void logDebug(String tag, CharSequence message) {
        if (isLoggerReady()) {
            logger.debug(tag, message.toString());
        }
    }

    public static synchronized void logError(String tag, CharSequence message) {
        if (isLoggerReady()) {
            logger.error(tag, message.toString());
        }
    }

    /**
     * Writes to the Android Log. isEnabled is always true, so once this logger is installed every
     * log call goes through.
     */
    public static class DefaultMediaLogger implements MediaLogger {
        private String tag;

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void info(String fallbackTag, CharSequence message) {
            // While tag is null, the caller's tag is used.
            Log.i(tag != null ? tag : fallbackTag, message.toString());
        }

        @Override
        public void error(String fallbackTag, CharSequence message) {
            Log.e(tag != null ? tag : fallbackTag, message.toString());
        }

        @Override
        public void debug(String fallbackTag, CharSequence message) {
            Log.d(tag != null ? tag : fallbackTag, message.toString());
        }
    }
}
