/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers.
 */
package com.urbanairship;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from the asset airshipconfig.properties (appKey, appSecret).
 */
public class AirshipConfigOptions {

    /**
     * This stub reads only appKey and appSecret, unlike the real SDK, whose options also hold
     * separate development and production keys chosen by an inProduction flag.
     */
    public final String appKey;
    public final String appSecret;

    private AirshipConfigOptions(Builder builder) {
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
    }

    @Override
    public String toString() {
        return "AirshipConfigOptions{appKey='" + appKey + "'}";
    }

    public static class Builder {
        static final String DEFAULT_PROPERTIES_FILENAME = "airshipconfig.properties";

        private String appKey;
        private String appSecret;

        public Builder applyDefaultProperties(Context context) {
            final Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(DEFAULT_PROPERTIES_FILENAME)) {
                properties.load(in);
            } catch (IOException e) {
                Log.e(UAirship.TAG, "can not read assets/" + DEFAULT_PROPERTIES_FILENAME, e);
            }
            appKey = properties.getProperty("appKey", appKey);
            appSecret = properties.getProperty("appSecret", appSecret);
            return this;
        }

        public AirshipConfigOptions build() {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                throw new IllegalArgumentException("appKey and appSecret are required ("
                        + DEFAULT_PROPERTIES_FILENAME + ")");
            }
            return new AirshipConfigOptions(this);
        }
    }
}
