/*
 * Classifies the device for the tracking provider and chooses a device identifier. getDeviceType
 * combines a manufacturer check with isTv and isTablet to pick a provider code string. getDeviceId
 * walks a chain of identifier sources and falls through whenever a source is empty, invalid or
 * throws. isTablet calls isTv first, so a TV is never counted as a tablet.
 */
package com.garlavo.android.tracking.core.tracker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

class DeviceUtil {

    /**
     * Get device type
     *
     * @param context The target context
     * @return Device type code defined by tracker provider
     */
    public static String getDeviceType(Context context) {
        String deviceType;
        // The TV check runs first, so Amazon devices get one of two codes: in television UI mode
        // an Amazon device gets "142", and any other Amazon device gets "14".
        if (isAmazon()) {
            if (isTv(context)) {
                deviceType = "142";
            } else {
                deviceType = "14";
            }
        } else {
            // For other makers the TV check wins, then the tablet check. For example, a phone with
            // smallestScreenWidthDp 411 fails both checks and gets "8".
            if (isTv(context)) {
                deviceType = "143";
            } else if (isTablet(context)) {
                deviceType = "13";
            } else {
                deviceType = "8";
            }
        }

        return deviceType;
    }

    /**
     * check the device is Amazon or not
     *
     * @return true or false
     */
    public static boolean isAmazon() {
        // Exact, case-sensitive match on Build.MANUFACTURER; TextUtils.equals also accepts null.
        return TextUtils.equals(Build.MANUFACTURER, "Amazon");
    }

    /**
     * check the device is tablet or not
     *
     * @param context the context
     * @return true or false
     */
    public static boolean isTablet(Context context) {
        if (isTv(context)) {
            return false;
        }
        // From API 13 on, the smallest-width value decides: 600dp or more is a tablet, so 599
        // counts as a phone and 600 as a tablet. On older versions, only API 11 and 12 devices
        // count as tablets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return context.getResources()
                    .getConfiguration().smallestScreenWidthDp >= 600;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        }
    }

    /**
     * check the device is tv or not
     *
     * @param context the context
     * @return true or false
     */
    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context
                .getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * get the device id
     *
     * @param context the context
     * @return device id
     */
    @SuppressLint("NewApi")
    public static String getDeviceId(Context context) {
        //检查是否开启权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // Reached only with READ_PHONE_STATE granted. The IMEI is used when it is all digits
            // and not all zeros, so "000000000000000" is rejected. Otherwise the subscriber id is
            // used if it is non-empty. Any exception skips ahead to the serial lookup.
            try {
                Pattern p = Pattern.compile("\\d+");
                Pattern p0 = Pattern.compile("[0]+");
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String imei = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei) && p.matcher(imei).matches() && !p0.matcher(imei).matches()) {
                        return imei;
                    }
                    String imsi = telephonyManager.getSubscriberId();
                    //检查IMSI有效性
                    if (!TextUtils.isEmpty(imsi)) {
                        return imsi;
                    }
                }
            } catch (Exception e) {
            }

            try {
                String serial;
                // Android O and later need Build.getSerial(), while older versions read the
                // Build.SERIAL field. The "unknown" placeholder value is rejected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
                if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
                    return serial;
                }
            } catch (Exception e) {
            }
        }

        // Runs even without the permission, so ANDROID_ID is the last source. Null is returned
        // only when every source is empty or fails.
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        } catch (Exception e) {
        }

        return null;
    }
}
