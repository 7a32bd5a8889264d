package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (the crash-reporting SDK is not served): starts the kits it is given, once
 * each, and sends nothing anywhere.
 */
public class Fabric {
    private static final java.util.Set<Class<?>> started = new java.util.HashSet<>();

    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (started.add(kit.getClass())) {
                kit.onStart(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
    }
}
