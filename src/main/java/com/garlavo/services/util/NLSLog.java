/*
 * Writes debug, verbose and request-URL messages to Android's Log, all silent until
 * setEnabled(true). Each message carries the fixed "[3.2.4]" prefix. Request lines also carry the
 * calling thread's name and a GET or POST marker, and are built in a reusable per-thread
 * StringBuffer. The public logRequest overloads all feed the private three-argument form.
 */
package com.garlavo.services.util;

import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;

public class NLSLog {
    /**
     * volatile, so a change made on one thread is seen by logging calls on other threads without
     * locking.
     */
    private static volatile boolean enabled;
    /**
     * Each thread holds its own buffer, so concurrent logRequest calls never share one. The
     * SoftReference lets the garbage collector reclaim it under memory pressure.
     */
    private static final ThreadLocal<SoftReference<StringBuffer>> threadBuffer = new ThreadLocal<>();

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tagSuffix, String message) {
        // Null messages are dropped even when logging is on.
        if (message == null) {
            return;
        }
        if (enabled) {
            String tag = tag(tagSuffix);
            String text = prefixVersion(message);
            Log.d(tag, text);
        }

    }

    public static void verbose(String tagSuffix, String message) {
        if (message == null) {
            return;
        }
        if (enabled) {
            String tag = tag(tagSuffix);
            String text = prefixVersion(message);
            Log.v(tag, text);
        }
    }

    public static void logRequest(String url) {
        // A bare URL is logged as GET.
        logRequest(url, false);
    }

    public static void logRequest(String url, boolean post) {
        logRequest(url, null, post);
    }

    public static void logRequest(String url, Map<String, String> params) {
        // A non-null map logs as POST, a null one as GET.
        logRequest(url, params, params != null);
    }

    private static void logRequest(String url, Map<String, String> params, boolean post) {
        if (url == null) {
            return;
        }
        if (enabled) {
            StringBuffer buffer = obtainBuffer();
            appendVersion(buffer);
            appendThreadName(buffer);
            if (post) {
                buffer.append("[POST] ");
            } else {
                buffer.append("[GET] ");
            }

            buffer.append(url);
            if (params == null) {
                Log.i("NLService_URL", buffer.toString());
            } else {
                // Parameters open with '?' only when the URL has none yet: "a?x=1" with {y=2} logs
                // "[3.2.4][main][POST] a?x=1&y=2".
                boolean isFirstParam = url.contains("?") == false;
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        Log.i("NLService_URL", buffer.toString());
                        break;
                    }
                    Map.Entry<String, String> entry = iterator.next();
                    // Null entries add neither a separator nor text.
                    if (entry == null) {
                        continue;
                    }
                    if (isFirstParam) {
                        buffer.append('?');
                        isFirstParam = false;
                    } else {
                        buffer.append('&');
                    }
                    buffer.append(entry.getKey());
                    buffer.append('=');
                    buffer.append(entry.getValue());
                }
            }
        }
    }

    private static String tag(String tagSuffix) {
        // A null suffix gives the bare "NLService" tag.
        if (tagSuffix != null) {
            return "NLService_" + tagSuffix;
        }
        return "NLService";
    }

    private static String prefixVersion(String message) {
        return "[3.2.4]" + message;
    }

    private static void appendVersion(StringBuffer buffer) {
        buffer.append('[');
        buffer.append("3.2.4");
        buffer.append(']');
    }

    private static void appendThreadName(StringBuffer buffer) {
        Thread thread = Thread.currentThread();
        buffer.append("[");
        buffer.append(thread.getName());
        buffer.append("]");
    }

    private static StringBuffer obtainBuffer() {
        SoftReference<StringBuffer> reference = threadBuffer.get();
        StringBuffer buffer = null;
        if (reference != null) {
            buffer = reference.get();
        }
        // A new 64-char buffer is made on a thread's first call, or after the old one was
        // collected.
        if (buffer == null) {
            buffer = new StringBuffer(64);
            threadBuffer.set(new SoftReference<>(buffer));
        }
        // Clears text left over from this thread's previous request.
        buffer.setLength(0);
        return buffer;
    }

    private NLSLog() {
    }
}
