/*
 * Performs blocking HTTP downloads through one OkHttpClient shared by the whole process, returning
 * either the raw body bytes or a decoded Bitmap. The holder-class idiom creates the client on
 * first use. A network interceptor sets the platform's http.agent value as the User-Agent on every
 * request.
 */
package com.garlavo.media.control.impl.webvtt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class HttpUtil {

    static HttpUtil getInstance() {
        return SingletonHolder.instance;
    }

    static OkHttpClient getClient() {
        return getInstance().client;
    }

    static byte[] downloadBytes(String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // execute() blocks the calling thread until the response arrives, and bytes() then buffers
        // the whole body in memory.
        Response response = getClient().newCall(request).execute();
        return response.body().bytes();
    }

    static Bitmap downloadBitmap(String url) throws IOException {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Response response = getClient().newCall(request).execute();
        try {
            // decodeStream returns null when the body is not a decodable image, and the finally
            // block closes the body whether decoding succeeds or throws.
            return BitmapFactory.decodeStream(response.body().byteStream());
        } finally {
            response.body().close();
        }
    }

    private OkHttpClient client;

    private HttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both timeouts are 100000 ms, which is 100 seconds for the connect and for each read.
        builder.connectTimeout(100000, TimeUnit.MILLISECONDS).readTimeout(100000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new UserAgentInterceptor(System.getProperty("http.agent")));

        client = builder.build();
    }

    private static class SingletonHolder {
        private static final HttpUtil instance = new HttpUtil();
    }

    private static class UserAgentInterceptor implements Interceptor {
        /**
         * This default is kept when the http.agent system property is null or empty.
         */
        private String userAgent = "Android";

        UserAgentInterceptor(String userAgent) {
            if (!TextUtils.isEmpty(userAgent)) {
                this.userAgent = userAgent;
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any User-Agent the request already carries rather than adding a
            // second one.
            Request requestWithUserAgent = originalRequest.newBuilder().header("User-Agent", userAgent).build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
