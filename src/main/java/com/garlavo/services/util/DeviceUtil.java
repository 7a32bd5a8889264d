/*
 * Classifies the device into a type code string and picks a device identifier from several
 * sources. getDeviceType checks the manufacturer, then television UI mode, then the forcePhone
 * flag, then screen width through isTablet. getDeviceIdentifier tries telephony ids, the build
 * serial and the secure Android id in turn, returning the first usable one or null.
 */
package com.garlavo.services.util;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class DeviceUtil {
    /**
     * Amazon devices get their own codes whatever forcePhone says. A television never gets the
     * phone or tablet code.
     */
    public static String getDeviceType(Context context, boolean forcePhone) {
        if (isAmazon()) {
            if (isTelevision(context)) {
                return "142";
            }
            return "14";
        }
        if (isTelevision(context)) {
            return "143";
        }
        if (forcePhone) {
            return "8";
        }
        if (isTablet(context)) {
            return "13";
        }
        return "8";
    }

    public static boolean isAmazon() {
        return TextUtils.equals(Build.MANUFACTURER, "Amazon");
    }

    public static boolean isTablet(Context context) {
        boolean television = isTelevision(context);
        boolean result = false;
        // A television is never a tablet, however wide its screen.
        if (television)
            return result;
        boolean tablet = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // From API 13 on, the smallest width decides: 720dp gives true and 411dp gives false.
            int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
            if (smallestWidth >= 600)
                tablet = true;
            return tablet;
        }
        tablet = false;
        // Below API 13, levels 11 and 12 count as tablets and older levels do not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            tablet = true;
        return tablet;
    }

    public static boolean isTelevision(Context context) {
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    @SuppressLint({"NewApi"})
    public static String getDeviceIdentifier(Context context) {
        try {
            Pattern digitsPattern = Pattern.compile("\\d+");
            Pattern zerosPattern = Pattern.compile("[0]+");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                // The device id must be all digits and not all zeros. Fifteen digits pass, while
                // "000000" or an id with letters falls through.
                if (!TextUtils.isEmpty(deviceId) && digitsPattern.matcher(deviceId).matches()
                        && !zerosPattern.matcher(deviceId).matches()) {
                    return deviceId;
                }
                // The subscriber id is taken without a format check.
                String subscriberId = telephonyManager.getSubscriberId();
                if (!TextUtils.isEmpty(subscriberId))
                    return subscriberId;
            }
        } catch (Exception e) {
        }
        try {
            String serial;
            // Build.getSerial is used from API 26 on. Any exception from it or from the telephony
            // calls, such as a SecurityException for a missing permission, is swallowed and the
            // next source is tried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            // The placeholder "unknown" is skipped like an empty value.
            if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial))
                return serial;
        } catch (Exception e) {
        }
        try {
            // This is the last source: null is returned only when every source throws or comes
            // back empty.
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (!TextUtils.isEmpty(androidId))
                return androidId;
        } catch (Exception e) {
        }
        return null;
    }

}
