/*
 * Initializes Fresco for the application with an OkHttp image pipeline whose client carries
 * NLImageViewInterceptor, so the low-bandwidth marker that NLImageView appends is handled on
 * network fetches. Debug builds add request logging and verbose Fresco logs, and release builds
 * use the default listeners. It must run before any Fresco view is used.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.app.Application;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * FrescoHelper
 */
public class FrescoHelper {

    public static void initFresco(Application app, boolean isDebug) {
        ImagePipelineConfig frescoConfig;
        if (isDebug) {
            Set<RequestListener> listeners = new HashSet<>();
            listeners.add(new RequestLoggingListener());
            frescoConfig = OkHttpImagePipelineConfigFactory.newBuilder(app, createOkHttpClient(app))
                    .setRequestListeners(listeners)
                    .build();
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        } else {
            frescoConfig = OkHttpImagePipelineConfigFactory.newBuilder(app, createOkHttpClient(app)).build();
        }
        Fresco.initialize(app, frescoConfig);
    }

    /**
     * Each call builds a new client, and initFresco builds one per initialization.
     */
    private static OkHttpClient createOkHttpClient(Application app) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NLImageViewInterceptor(app))
                .build();
        return client;
    }
}
