/*
 * Base Volley request that chooses its retry policy during construction, builds a cache key
 * without "t=" timestamp parameters, and URL-encodes parameter maps into request bodies. Every
 * parse goes through the final parseNetworkResponse, which records the response before calling the
 * subclass's parseResponse. On failure, deliverError first runs Volley's error delivery, then
 * reports the URL, error and status to the tracker held by NLVolley, if one is set.
 * parseResponseBody is a shared helper that turns raw bytes into text.
 */
package com.garlavo.common.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.common.volley.NLExceptionTracker;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.NLVolleyRequestPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NLBaseVolleyRequest<T> extends Request<T> implements NLVolleyRequestPlugin{
    private final Response.Listener<T> listener;

    /**
     * Matches a "t=" parameter (right after '?' or '&') and any digits after it, so timestamp
     * values do not change the cache key.
     */
    private final Pattern timestampPattern = Pattern.compile("(?<=[?&])t=[0-9]*");

    private NetworkResponse networkResponse;

    private int trafficStatsTag = 0;

    /**
     * The base constructor calls this, so an override runs before the subclass's own fields are
     * set and must not depend on them.
     */
    protected boolean shouldUseNLRetryPolicy(){
        return true;
    }

    public NLBaseVolleyRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        if(shouldUseNLRetryPolicy()){
            // Both policies start at 15000 ms with one retry and multiplier 1.0, so a retry
            // doubles the timeout to 30000 ms.
            setRetryPolicy(new NLRetryPolicy(15000, 1, 1.0f));
        }else{
            setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        }
        this.listener = listener;
    }

    @Override
    public String getCacheKey(){
        String url = getUrl();
        // The lookbehind keeps the separator, so "/a?x=1&t=123&y=2" becomes "/a?x=1&&y=2", while
        // "st=5" is left alone; URLs without '?' keep Volley's default key.
        if(!TextUtils.isEmpty(url)&&url.contains("?")){
            Matcher m = timestampPattern.matcher(url);
            return m.replaceAll("");
        }
        return super.getCacheKey();
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Stored before the subclass parses, so parseResponse and later callers see the same
        // response.
        this.networkResponse = response;
        return parseResponse(response);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        super.deliverError(volleyError);
        // This replaces any stored success response; a null here is reported to the tracker as
        // status 0.
        networkResponse = volleyError.networkResponse;
        NLExceptionTracker tracker = NLVolley.getExceptionTracker();
        if(tracker != null){
            tracker.reportException(getUrl(), volleyError, networkResponse != null ? networkResponse.statusCode : 0);
        }
    }

    protected abstract Response<T> parseResponse(NetworkResponse response);

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // A null or empty map gives a null body rather than an empty array, and encodeParams
        // relies on at least one entry.
        return  (null != params && params.size() > 0) ? encodeParams(params, getParamsEncoding()) : null;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        Map<String, String> params = getPostParams();
        return  (null != params && params.size() > 0) ? encodeParams(params, getPostParamsEncoding()) : null;
    }

    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        final StringBuilder encodedParams = new StringBuilder();
        try {
            // Output order follows the map's iteration; {a:"x y", b:"1"} encodes to "a=x+y&b=1",
            // since URLEncoder turns a space into '+'.
            Map.Entry[] entries = new Map.Entry[params.size()];
            entries = params.entrySet().toArray(entries);
            encodedParams.append(URLEncoder.encode((String) entries[0].getKey(), paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode((String) entries[0].getValue(), paramsEncoding));
            for(int i=1;i<entries.length;i++){
                encodedParams.append('&');
                encodedParams.append(URLEncoder.encode((String) entries[i].getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode((String) entries[i].getValue(), paramsEncoding));
            }

            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // The checked exception is rethrown unchecked, so getBody callers see a
            // RuntimeException.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public int getRetryMode() {
        return trafficStatsTag;
    }

    public static String parseResponseBody(NetworkResponse response) {
        try {
            String charset;
            // UTF-8 is used when the Content-Type header names no charset.
            charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
            // Remove a leading UTF-8 BOM, if any
            return stripBom(new String(response.data, charset), charset);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset, without BOM stripping.
            return new String(response.data);
        }
    }

    private static String stripBom(String string, String charset) {
        // Only UTF-8 text is checked, and only a single leading U+FEFF is removed.
        if ("UTF-8".equalsIgnoreCase(charset) && string.startsWith("\uFEFF")) {
            // Strip BOM
            return string.substring(1);
        }

        // No BOM or not utf-8
        return string;
    }
}
