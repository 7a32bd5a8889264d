/*
 * Process-wide static registry of OkHttp interceptors keyed by string; LinkedHashMap keeps
 * insertion order, and callers edit the returned map itself.
 */
package com.garlavo.common.volley.toolbox;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class NLInterceptorManager {
    private static final Map<String, Interceptor> interceptors = new LinkedHashMap<String, Interceptor>();

    private NLInterceptorManager() {

    }

    public static Map<String, Interceptor> getInterceptors() {
        return interceptors;
    }
}
