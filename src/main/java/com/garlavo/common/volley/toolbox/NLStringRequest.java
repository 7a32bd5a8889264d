/*
 * Delivers the body as text from parseResponseBody with cache headers; the only constructor is
 * protected and builds a GET with null URL and listeners.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class NLStringRequest extends NLBaseVolleyRequest<String> {

    @Override
    protected Response<String> parseResponse(NetworkResponse response) {
        return Response.success(parseResponseBody(response), HttpHeaderParser.parseCacheHeaders(response));
    }

    protected NLStringRequest() {
        super(Method.GET, null, null, null);
    }

}
