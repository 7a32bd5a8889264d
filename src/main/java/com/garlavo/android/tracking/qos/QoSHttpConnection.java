/*
 * Posts QoS parameter maps as form data on a background thread pool. send wraps each map in a
 * runnable, which logs the request on the calling thread when it is constructed. On a pool thread,
 * the runnable skips an empty URL or empty params, builds the form body, runs the call
 * synchronously through the shared client, then logs the size and elapsed time and closes the
 * body. Keys shaped like "(name)...]" are posted as name. Values of four buffer and CDN keys that
 * contain "|" are posted as repeated fields. The query-string form is built only for logging.
 */
package com.garlavo.android.tracking.qos;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.assist.NLTHttpUtil;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class QoSHttpConnection {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so several sends may run at
     * once and finish in any order.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    static void send(String server, Map<String, String> params) {
        executor.execute(new QosRunnable(server, params));
    }

    private static class QosRunnable implements Runnable {

        private String url;

        private Map<String, String> params;

        QosRunnable(String url, Map<String, String> params) {
            this.url = url;
            // The caller's map is kept by reference, and it is also read later on the pool thread.
            this.params = params;
            logRequest(url, params);
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) return;
            if (params == null || params.size() == 0) return;
            long startTime = System.currentTimeMillis();

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(buildFormBody(params));
            try {
                // Any failure, including network errors, is printed and the report is lost, as
                // there is no retry.
                Response response = NLTHttpUtil.getClient().newCall(builder.build()).execute();
                logResponse(response, startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private RequestBody buildFormBody(Map<String, String> params) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Keys are stripped before the empty-value check. Entries with null or empty
                // values are left out of the body.
                key = stripKeyPrefix(key);

                if (TextUtils.isEmpty(value)) continue;
                // bufferTime "120|80" is posted as two fields, bufferTime=120 and bufferTime=80.
                if (isSplitParam(key, value)) {
                    String[] split = value.split("\\|");
                    for (String second : split) {
                        builder.add(key, second);
                    }
                } else {
                    builder.add(key, value);
                }
            }
            return builder.build();
        }

        private boolean isSplitParam(String key, String value) {
            return (TextUtils.equals(key, "bufferTime") || TextUtils.equals(key, "cdnName")
                    || TextUtils.equals(key, "bytesLoaded") || TextUtils.equals(key, "bytesLoadedDelta"))
                    && value.contains("|");
        }

        private String stripKeyPrefix(String key) {
            // "(cdnName)[0]" starts with "(" and ends with "]". The ")" at index 8 gives
            // substring(1, 8), which is "cdnName". Keys of any other shape pass through unchanged.
            if (TextUtils.isEmpty(key) || !key.startsWith("(") || !key.endsWith("]")) return key;
            int splitIndex = key.indexOf(")");
            return splitIndex > 0 ? key.substring(1, splitIndex) : key;
        }

        private void logRequest(String server, Map<String, String> params) {
            if (!NLTrackerLog.isEnabled()) return;
            // Runs from the constructor, before the pool thread gets the request. An empty server
            // or empty params is only noted here, and run later skips it.
            if (TextUtils.isEmpty(server) || params == null || params.size() == 0) {
                NLTrackerLog.logDebug("QoS_HttpConnection", "qos track server and params can not be NULL!");
            } else {
                NLTrackerLog.logInfo("QoS_HttpConnection", "\n" + server + "?" + toQueryString(params, false));
            }
        }

        private void logResponse(Response response, long sentTime) {
            if (NLTrackerLog.isEnabled()) {
                // Whole seconds, so a request that takes under a second is logged as "0s".
                long duration = (System.currentTimeMillis() - sentTime) / 1000;
                NLTrackerLog.logInfo("QoS_HttpConnection", "[" + response.body().contentLength() + "][" + duration + "s]");
            }
            // The body is closed whether or not logging is on, which releases the connection.
            response.body().close();
        }

        /**
         * Keys here keep their "(...)" prefixes, so logged names can differ from posted ones.
         * Values are URL-encoded only when enCode is true.
         */
        private String toQueryString(Map<String, String> params, boolean enCode) {
            if (params == null || params.size() == 0) return "";
            StringBuilder builder = new StringBuilder();

            Set<String> keySet = params.keySet();
            String[] keys = keySet.toArray(new String[keySet.size()]);
            for (int i = 0, n = keys.length; i < n; i++) {
                String key = keys[i];
                String value = params.get(key);
                if (!isSplitParam(key, value)) {
                    appendParam(builder, key, value, enCode);
                } else {
                    String[] values = value.split("\\|");
                    appendValues(builder, key, values, enCode);
                }
                if (i < n - 1) builder.append("&");
            }
            return builder.toString();
        }

        private void appendValues(StringBuilder builder, String key, String[] values, boolean enCode) {
            if (values == null || values.length == 0) return;
            for (int i = 0, n = values.length; i < n; i ++) {
                String value = values[i];
                appendParam(builder, key, value, enCode);
                if (value == null) continue;
                // A "&" goes between values but not after the last one, giving
                // "cdnName=a&cdnName=b".
                if (i < n - 1) builder.append("&");
            }
        }

        private void appendParam(StringBuilder builder, String key, String value, boolean enCode) {
            if (value == null) return;
            if (enCode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }

    }
}
