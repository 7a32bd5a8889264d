/*
 * Lazily builds one shared OkHttpClient through the holder-class idiom, with 100-second connect
 * and read timeouts. An interceptor sets every request's User-Agent header. The header comes from
 * the http.agent system property with control and non-ASCII characters hex-escaped, falling back
 * to Android when that value is empty.
 */
package com.garlavo.android.tracking.core.assist;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NLTHttpUtil {

    private OkHttpClient client;

    public static NLTHttpUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public static OkHttpClient getClient(){
        return getInstance().client;
    }

    private NLTHttpUtil(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000, TimeUnit.MILLISECONDS)
                .addInterceptor(new UserAgentInterceptor(sanitizeUserAgent(System.getProperty("http.agent"))));
        client = builder.build();
    }


    /**
     * Each pass replaces every copy of one invalid character, then recurses until none remain; a
     * tab is kept, while a newline becomes [0xa].
     */
    private static String sanitizeUserAgent(String stringToSanitize) {
        char ch = findInvalidChar(stringToSanitize);
        if(ch != 0) {
            return sanitizeUserAgent(stringToSanitize.replace(String.valueOf(ch), "[0x" + Integer.toHexString(ch) + "]"));
        }
        return stringToSanitize;
    }

    private static char findInvalidChar(String stringToSanitize) {
        if (TextUtils.isEmpty(stringToSanitize)) return 0;
        final int length = stringToSanitize.length();
        for (int i = 0; i < length; i++) {
            final char c = stringToSanitize.charAt(i);
            // Only tab and printable ASCII 0x20 to 0x7e pass, since OkHttp refuses other
            // characters in header values.
            if (c <= '\u001f' && c != '\t' || c >= '\u007f') {
                return c;
            }
        }
        return 0;
    }


    private static class SingletonHolder{
        private final static NLTHttpUtil INSTANCE = new NLTHttpUtil();
    }

    private static class UserAgentInterceptor implements Interceptor{

        private String userAgent = "Android";

        UserAgentInterceptor(String userAgent){
            if(!TextUtils.isEmpty(userAgent)){
                this.userAgent = userAgent;
            }
        }
        @Override
        public Response intercept(Chain chain) throws IOException {
            // header replaces any User-Agent already set on the request rather than adding a
            // second one.
            Request reqeust = chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(reqeust);
        }
    }
}
