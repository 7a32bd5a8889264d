/*
 * Abstract OkHttp interceptor that only adds a tag field, "NLInterceptor" by default.
 */
package com.garlavo.common.volley.toolbox;

import okhttp3.Interceptor;

public abstract class NLInterceptor implements Interceptor {

    protected String tag = "NLInterceptor";

    public NLInterceptor() {
    }

}
