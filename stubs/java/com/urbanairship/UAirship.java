/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers. There is no push server: a test or the app hands a message to
 * PushManager.deliverPush, which posts the notification and tells the app's AirshipReceiver.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;

/**
 * The SDK's entry point. takeOff builds the shared instance at once and finishes on the main
 * looper, where the channel is registered and the ready callback runs.
 */
public class UAirship {

    static final String TAG = "UAirship";

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static volatile boolean isFlying;
    private static volatile boolean isTakingOff;
    private static UAirship sharedAirship;
    private static Application application;

    private final AirshipConfigOptions options;
    private final PushManager pushManager;
    private final UALocationManager locationManager = new UALocationManager();

    private UAirship(Application application, AirshipConfigOptions options) {
        this.options = options;
        this.pushManager = new PushManager(application, options);
    }

    public static boolean isFlying() {
        return isFlying;
    }

    public static boolean isTakingOff() {
        return isTakingOff;
    }

    public static synchronized void takeOff(Application app, AirshipConfigOptions options, final OnReadyCallback callback) {
        if (isFlying || isTakingOff) {
            Log.e(TAG, "takeOff called more than once, ignored");
            return;
        }
        application = app;
        isTakingOff = true;
        final UAirship airship = new UAirship(app, options);
        sharedAirship = airship;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isFlying = true;
                isTakingOff = false;
                airship.pushManager.registerChannel();
                if (callback != null) {
                    callback.onAirshipReady(airship);
                }
            }
        });
    }

    /**
     * Undoes takeOff, as the end of the process does.
     */
    public static synchronized void land() {
        isFlying = false;
        isTakingOff = false;
        sharedAirship = null;
        application = null;
    }

    public static UAirship shared() {
        final UAirship airship = sharedAirship;
        if (airship == null) {
            throw new IllegalStateException("UAirship.takeOff must be called before UAirship.shared()");
        }
        return airship;
    }

    public static Context getApplicationContext() {
        if (application == null) {
            throw new IllegalStateException("UAirship.takeOff must be called first");
        }
        return application.getApplicationContext();
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public UALocationManager getLocationManager() {
        return locationManager;
    }
}
