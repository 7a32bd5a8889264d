/*
 * OkHttp interceptor for Fresco's network fetches that acts on URLs ending in the
 * _checkLowBandwidth marker NLImageView appends. In low-bandwidth mode a marked request is
 * answered locally with a code 666 response and never sent; otherwise the marker is stripped and
 * the request is forwarded. Unmarked requests always pass through unchanged.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * NLImageViewInterceptor
 */
public class NLImageViewInterceptor implements Interceptor {
    private Context context;

    public NLImageViewInterceptor(Context context) {
        // Keeps the application context, so the interceptor, which lives as long as its OkHttp
        // client, holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        if (LowBandwidthHelper.getInstance().isLowBandwidthMode(context)) {
            if (isLowBandwidthUrl(chain)) {
                // answer locally instead of downloading the image
                response = new Response.Builder()
                        .code(666)
                        .request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .header("Content-Type", "application/json")
                        .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\": 666, \"message\": \"Mobile Data in Low Bandwidth Mode\"}"))
                        .message("Mobile Data in Low Bandwidth Mode")
                        .build();
            } else {
                response = chain.proceed(chain.request());
            }
        } else {
            if (isLowBandwidthUrl(chain)) {
                Request request = chain.request();
                // The request is rebuilt with the same method, body, tag and headers, and only the
                // URL changed; if the stripped string does not parse, the original marked request
                // is sent.
                HttpUrl url = HttpUrl.parse(request.url().toString().replace("_checkLowBandwidth", ""));
                if (url == null) {
                    response = chain.proceed(request);
                } else {
                    response = chain.proceed(new Request.Builder()
                            .url(url)
                            .method(request.method(), request.body())
                            .tag(request.tag())
                            .headers(request.headers())
                            .build());
                }
            } else {
                response = chain.proceed(chain.request());
            }
        }
        return response;
    }

    private boolean isLowBandwidthUrl(Chain chain) {
        String urlStr = chain.request().url().toString();
        // Only a marker at the very end of the URL counts; one anywhere else is ignored.
        return !TextUtils.isEmpty(urlStr) && urlStr.endsWith("_checkLowBandwidth");
    }
}
