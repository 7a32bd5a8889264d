/*
 * Extends Volley's BasicNetwork so that a failed request can be answered from the cache entry the
 * request already holds. resolveRetryMode chooses the mode per request: no retry unless the
 * request is cacheable and has a cache entry; otherwise the request's own mode, if it implements
 * NLVolleyRequestPlugin with a nonzero mode; otherwise the class default. Mode 1 falls back on any
 * VolleyError and mode 2 only on ServerError, which lets all other errors propagate.
 */
package com.garlavo.common.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

public class NLVolleyNetwork extends BasicNetwork {

    public static final int RETRY_MODE_NO_RETRY = 0;
    public static final int RETRY_MODE_ALL_NETWORK_ERROR = 1;
    public static final int RETRY_MODE_SERVER_ERROR = 2;
    private static int defaultRetryMode;

    public NLVolleyNetwork(BaseHttpStack httpStack) {
        super(httpStack);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        int retryMode = resolveRetryMode(request);

        // On failure, modes 1 and 2 answer from the request's cache entry instead.
        switch (retryMode) {
            case RETRY_MODE_NO_RETRY:
                return super.performRequest(request);
            case RETRY_MODE_ALL_NETWORK_ERROR:
                try {
                    return super.performRequest(request);
                } catch (VolleyError e) {
                    // The entry is non-null here because resolveRetryMode returns a nonzero mode
                    // only when getCacheEntry is non-null.
                    Cache.Entry entry = request.getCacheEntry();

                    return new NetworkResponse(entry.data, entry.responseHeaders);
                }
            case RETRY_MODE_SERVER_ERROR:
                try {
                    return super.performRequest(request);
                } catch (ServerError e) {
                    Cache.Entry entry = request.getCacheEntry();

                    return new NetworkResponse(entry.data, entry.responseHeaders);
                }
        }

        // Reached only for a mode value other than the three constants, which is handled like no
        // retry.
        return super.performRequest(request);
    }

    private int resolveRetryMode(Request<?> request) {
        if (!request.shouldCache() || request.getCacheEntry() == null) {
            return RETRY_MODE_NO_RETRY;
        }

        if (request instanceof NLVolleyRequestPlugin) {
            NLVolleyRequestPlugin plugin = (NLVolleyRequestPlugin) request;
            if (plugin.getRetryMode() != RETRY_MODE_NO_RETRY) {
                return plugin.getRetryMode();
            }
        }

        return NLVolleyNetwork.defaultRetryMode;
    }
}
