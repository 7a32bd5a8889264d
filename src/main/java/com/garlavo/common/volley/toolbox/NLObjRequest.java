/*
 * Decodes the body into a string with parseResponseBody and passes it to the subclass's parseBody.
 * The result is delivered with a cache entry built from the response headers. The short
 * constructor defaults to GET.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 继承<code>NLBaseVolleyRequest</code>，主要把响应字符串解析成对象
 */
public abstract class NLObjRequest<T> extends NLBaseVolleyRequest<T> {

    public NLObjRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public NLObjRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<T> parseResponse(NetworkResponse response) {
        String parsed = parseResponseBody(response);
        try {
            return Response.success(parseBody(parsed), HttpHeaderParser.parseCacheHeaders(response));
        } catch (ParseError e) {
            return Response.error(e);
        }
    }

    protected abstract T parseBody(String parsed) throws ParseError;
}
