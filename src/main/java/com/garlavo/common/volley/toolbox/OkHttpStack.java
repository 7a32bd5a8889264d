/*
 * Volley HTTP stack that runs each request synchronously through OkHttp. It copies the request's
 * headers, then the extra headers, maps the Volley method to an OkHttp method and body, and wraps
 * the status, headers and body stream in Volley's HttpResponse. At the 15000 ms timeout the given
 * client is used unchanged, so its own timeouts apply; any other timeout gets a derived client.
 */
package com.garlavo.common.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class OkHttpStack extends BaseHttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();

        OkHttpClient client = this.client;
        // For example, after one NLRetryPolicy retry the timeout is 30000 ms, so this branch
        // builds a client with 30000 ms connect, read and write timeouts; newBuilder shares the
        // original client's connection pool.
        if (timeoutMs != 15000) {
            OkHttpClient.Builder builder = client.newBuilder();
            builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            client = builder.build();
        }

        okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();
        okHttpRequestBuilder.url(request.getUrl());
        Map<String, String> headers = request.getHeaders();
        // addHeader keeps duplicate names, while header() below replaces existing values, so an
        // additional header wins over a request header of the same name.
        for(String name : headers.keySet()){
            okHttpRequestBuilder.addHeader(name, headers.get(name));
        }
        for (String name : additionalHeaders.keySet()) {
            okHttpRequestBuilder.header(name, additionalHeaders.get(name));
        }

        setConnectionParametersForRequest(okHttpRequestBuilder, request);

        okhttp3.Response okHttpResponse = client.newCall(okHttpRequestBuilder.build()).execute();

        ResponseBody body = okHttpResponse.body();
        if(body != null){
            // OkHttp reports -1 for an unknown body length, and the int cast keeps that -1.
            return new HttpResponse(
                    okHttpResponse.code(), convertHeaders(okHttpResponse.headers()), (int) body.contentLength(), body.byteStream());
        }
        return new HttpResponse(okHttpResponse.code(), convertHeaders(okHttpResponse.headers()));
    }

    private static List<Header> convertHeaders(Headers okHttpHeaders) {
        List<Header> headers = new ArrayList<>(okHttpHeaders.size());
        for (String name : okHttpHeaders.names()) {
            // Empty header names are skipped, and a header with several values becomes one Header
            // per value.
            if(TextUtils.isEmpty(name))
                continue;
            for (String value : okHttpHeaders.values(name)) {
                headers.add(new Header(name, value));
            }
        }
        return headers;
    }

    @SuppressWarnings("deprecation")
    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder,
                                                          Request<?> request)
            throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST: {
                // This is the deprecated way that needs to be handled for backwards compatibility.
                // If the request's post body is null, then the assumption is that the request is
                // GET.  Otherwise, it is assumed that the request is a POST.
                byte[] postBody = request.getPostBody();
                // With no post body, no method is set, so the builder's default GET is sent.
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by OkHttp.
                    builder.post(RequestBody.create(
                            MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            }
            case Request.Method.GET:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH take their body from getBody(). createRequestBody returns
                // null when there is none; POST then sends an empty body.
                RequestBody postRequestBody = createRequestBody(request);
                builder.post(postRequestBody != null
                        ? postRequestBody : RequestBody.create(null, new byte[0]));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                // Any method constant not listed above fails here before a call is made.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(Request r) throws AuthFailureError {
        final byte[] body = r.getBody();
        // NLBaseVolleyRequest.getBody returns null for an empty parameter map, which leads here.
        if (body == null) return null;
        return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
    }
}
