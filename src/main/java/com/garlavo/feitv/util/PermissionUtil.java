package com.garlavo.feitv.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * Every entry must be granted for hasLocationPermission to return true.
     */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * check if phone has permission to access location.
     * @return true if has permission.
     */
    public static boolean hasLocationPermissionForActivity(Activity activity) {
        return hasLocationPermission(activity);
    }

    /**
     * check if phone has permission to access location.
     * @param context use application context or activity.
     * @return true if has permission.
     */
    public static boolean hasLocationPermission(Context context) {
        for (String permission : locationPermissions) {
            if (!isPermissionGranted(context, permission))
                return false;
        }
        return true;
    }

    /**
     * request for location permission
     * @param activity caller
     */
    public static void requestLocationPermission(Activity activity) {
        // Only the first entry is requested. Code 82 must stay equal to the one checked in
        // isLocationRequestCode.
        ActivityCompat.requestPermissions(activity, new String[]{locationPermissions[0]}, 82);
    }

    /**
     * handle permission request result
     * @param activity caller
     * @param requestCode requestCode
     * @param permissions requested permissions
     * @param grantResults permission request results
     * @return always true
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not inspected here. Callers learn nothing from the return value.
        if (isLocationRequestCode(requestCode, permissions, grantResults)) {
            return true;
        }

        return true;
    }

    /**
     * Any failure during the check counts as not granted, so no exception reaches callers.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * check requestCode
     * @return true if requestCode is the location request code.
     */
    public static boolean isLocationRequestCode(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code is compared. A denied or empty grant result still matches.
        return 82 == requestCode;
    }
}
