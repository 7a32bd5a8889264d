package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Crashlytics (the crash-reporting SDK is not served): keeps the log lines, the user
 * id and the keys the app records, echoes them to logcat, and reports nothing.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final List<String> logLines = new ArrayList<>();
    private static final Map<String, Object> keys = new LinkedHashMap<>();
    private static String userIdentifier;

    @Override
    protected void onStart(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static synchronized void log(String msg) {
        logLines.add(msg);
        Log.d(TAG, msg);
    }

    public static void setBool(String key, boolean value) {
        setKey(key, value);
    }

    public static void setInt(String key, int value) {
        setKey(key, value);
    }

    public static void setString(String key, String value) {
        setKey(key, value);
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "user=" + identifier);
    }

    private static synchronized void setKey(String key, Object value) {
        keys.put(key, value);
        Log.d(TAG, key + "=" + value);
    }
}
