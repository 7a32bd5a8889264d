/*
 * Static, stateless helpers. The device id, device type and version code are handed on to the
 * services' utilities, model and serial come from Build, and the version name comes from the
 * PackageManager. getUserAgent joins the package name, the version name, the Android release and
 * the model into one string.
 */
package com.garlavo.toolkit.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garlavo.services.util.NLSUtil;

/**
 * Facts about this device and this app's build.
 */
public class DeviceUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DeviceUtil() {
    }

    public static String getDeviceId(Context context) {
        return NLSUtil.getDeviceId(context);
    }

    /**
     * The device type code the services expect (phone, tablet, TV, Amazon).
     */
    public static String getDeviceType(Context context) {
        return com.garlavo.services.util.DeviceUtil.getDeviceType(context, false);
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * Build.SERIAL is deprecated in the Android SDK, and this annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceSerial(Context context) {
        return Build.SERIAL;
    }

    public static int getVersionCode(Context context) {
        return NLSUtil.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        try {
            // Flags of 0 ask for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives null when the package isn't found, and getUserAgent then writes "null" in the
            // version's place.
            return null;
        }
    }

    /**
     * "package/version (Linux; Android release; model)", e.g. "com.garlavo.feitv/1.0 (Linux; Android 15; Pixel)".
     */
    public static String getUserAgent(Context context) {
        return context.getPackageName() + "/" + getVersionName(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
