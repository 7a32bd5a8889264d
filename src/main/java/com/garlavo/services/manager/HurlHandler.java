/*
 * A stateless HTTP helper: each call opens its own connection, sets timeouts and headers, writes a
 * form body if needed, checks the status, reads the body and disconnects. getString and the
 * two-argument request both funnel into the three-argument request; encode builds the body and
 * read drains the response.
 */
package com.garlavo.services.manager;

import com.garlavo.services.NLSHttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the calls of {@link NLSClient} over HttpURLConnection: a GET without params, else a form
 * POST of the params. Answers the body as UTF-8 text; an HTTP error status throws
 * {@link NLSHttpException}.
 */
public class HurlHandler {
    /**
     * Used for both connect and read, 15 seconds each; a slower server makes the call throw a
     * SocketTimeoutException.
     */
    private static final int TIMEOUT_MS = 15000;

    public String request(String url, Map<String, String> params) throws IOException {
        return request(url, params, null);
    }

    public String request(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any non-null map, even an empty one, makes a POST; an empty map sends an empty body.
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(encode(params).getBytes("UTF-8"));
                out.close();
            }
            // This call sends the request if it has not gone yet; a 404, for example, throws with
            // the message "HTTP 404 from " plus the url and status 404.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new NLSHttpException("HTTP " + status + " from " + url, status);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * GETs {@code url} with the given request headers (may be null).
     */
    public String getString(String url, Map<String, String> headers) throws IOException {
        return request(url, null, headers);
    }

    /**
     * Pairs are joined with '&' in map order, each URL-encoded as UTF-8; {q="a b", x=null} gives
     * "q=a+b&x=".
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * Collects all bytes first and decodes once, so a UTF-8 character split across two 4096-byte
     * reads still decodes whole; the stream is closed even on failure.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
