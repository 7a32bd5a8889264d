/*
 * Attaches app and user state to crash reports as Crashlytics keys and writes lifecycle
 * breadcrumbs to the Crashlytics log. Each log method builds its message from `describeObject` and
 * sends it through `logMessage`, which wraps it in square brackets. Key values persist until they
 * are set again, so the setters here overwrite earlier state.
 */
package com.garlavo.feitv.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.util.Locale;
import java.util.TimeZone;

public class FabricUtil {
    public static void setSessionTimeoutState(boolean state){
        Crashlytics.setBool("USER_SESSION_TIMEOUT", state);
    }

    public static void setLoginState(boolean state){
        Crashlytics.setBool("USER_LOGIN", state);
    }

    public static void setUserInfo(NLSDeviceLinkResponse response){
        // A null response clears the identifier and sets both flags to false, so an earlier linked
        // user's values do not stay on later reports.
        if (null == response) {
            Crashlytics.setUserIdentifier(null);
            Crashlytics.setBool("USER_VIP", false);
            Crashlytics.setBool("USER_SUBSCRIPTION", false);
            return;
        }
        Crashlytics.setUserIdentifier(response.getTrackUsername());
        Crashlytics.setBool("USER_VIP", response.isVIP());
        Crashlytics.setBool("USER_SUBSCRIPTION", response.isHasSubscription());
    }

    public static void setDeviceInfo() {
        // Records null when no default locale is available.
        Crashlytics.setString("LOCAL", Locale.getDefault() == null ? null : Locale.getDefault().toString());
        Crashlytics.setInt("SDK_INT", Build.VERSION.SDK_INT);
        // `PREVIEW_SDK_INT` exists only from API 23, so it is read only on M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Crashlytics.setInt("PREVIEW_SDK_INT", Build.VERSION.PREVIEW_SDK_INT);
        }
        Crashlytics.setString("TIMEZONE_ID", TimeZone.getDefault().getID());
        // Flavor, build type and debug are written as fixed values, not read from the build.
        Crashlytics.setString("FLAVOR", "prod");
        Crashlytics.setString("BUILD_TYPE", "release");
        Crashlytics.setBool("DEBUG", false);
    }

    public static void logActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null activity gives a null intent. Extras are appended only when an intent is present.
        Intent intent = activity == null? null : activity.getIntent();
        logMessage("Activity onActivityCreated:"
            + describeObject(activity)
            + ", intent:"
            + intent + (intent==null? "": ", extras:" + intent.getExtras())
            + ", savedInstanceState:" + savedInstanceState);
    }

    public static void logActivityDestroyed(Activity activity) {
        logMessage("Activity onActivityDestroyed:"
            + describeObject(activity));
    }

    /**
     * Activity pause and resume, like fragment pause and resume below, record nothing.
     */
    public static void logActivityPaused(Activity activity) {
    }

    public static void logActivityResumed(Activity activity) {
    }

    public static void logActivitySaveInstanceState(Activity activity, Bundle outState) {
        logMessage("Activity onActivitySaveInstanceState:"
            + describeObject(activity) + ", outState:" + outState);
    }

    public static void logActivityStop(Activity activity) {
        logMessage("Activity onStop:" + describeObject(activity));
    }

    public static void logActivityStart(Activity activity) {
        logMessage("Activity onStart:" + describeObject(activity));
    }

    public static void logFragmentNewInstance(Fragment fragment) {
        logMessage("Fragment newInstance:" + describeObject(fragment));
    }

    public static void logFragmentResumed(Fragment fragment) {
    }

    public static void logFragmentPaused(Fragment fragment) {
    }

    public static void logFragmentViewCreated(Fragment fragment, Bundle arguments) {
        logMessage("Fragment onViewCreated:"
            + describeObject(fragment)
            + ", arguments:" + arguments);
    }

    public static void logFragmentViewDestroyed(Fragment fragment) {
        logMessage("Fragment onViewDestroyed:"
            + describeObject(fragment));
    }

    public static void logFragmentStop(Fragment fragment) {
        logMessage("Fragment onStop:" + describeObject(fragment));
    }

    public static void logFragmentStart(Fragment fragment) {
        logMessage("Fragment onStart:" + describeObject(fragment));
    }

    public static void logMessage(String msg) {
        // Brackets mark where each message starts and ends, for example "[Activity
        // onStart:com.example.Home@1b6d3586]".
        Crashlytics.log("["+msg+"]");
    }

    private static String describeObject(Object object) {
        // Builds the class name plus the hex `hashCode`, which tells apart two instances of the
        // same class in the log. Null stays null and prints as "null".
        return object == null? null: (object.getClass().getName() + '@' + Integer.toHexString(object.hashCode()));
    }
}
