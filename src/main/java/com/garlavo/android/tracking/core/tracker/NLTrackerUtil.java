/*
 * Static helpers that read app, device and network facts from Android system services for tracking
 * params. A nested utility encodes paths as hex and logs parameter maps around the JS step. Only
 * getNetworkType keeps state: a cached type string and its check time, refreshed after five
 * minutes. Several lookups turn a missing context or a failed call into a fixed default such as
 * "unknown", null or 0.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

public class NLTrackerUtil {

    /**
     * Measured with elapsedRealtime, which wall-clock changes do not affect, to age the cached
     * type.
     */
    private static long lastNetworkCheck;

    private static String cachedNetworkType;

    /**
     * Returns null when the label is not a string resource, because labelRes is then 0.
     */
    public static String getAppLabel(Context context) {
        int id = context.getApplicationInfo().labelRes;
        if (id > 0) {
            return context.getString(id);
        }
        return null;
    }

    public static String getNetworkType(Context context) {
        // A null context returns "unknown" without reading or touching the cache.
        if (context == null) {
            return "unknown";
        }
        // Refreshes when nothing is cached or more than 300,000 ms have passed; network changes
        // within that window are not seen.
        if (cachedNetworkType == null || SystemClock.elapsedRealtime() - lastNetworkCheck > 5 * 60 * 1000) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            lastNetworkCheck = SystemClock.elapsedRealtime();
            if (activeNetworkInfo != null) {
                // Any active network other than Wi-Fi counts as "carrier".
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    cachedNetworkType = "wifi";
                } else {
                    cachedNetworkType = "carrier";
                }
            } else {
                cachedNetworkType = "unknown";
            }
        }
        return cachedNetworkType;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }
        // Lookup failures, such as an unknown package, are printed and become null here and 0 in
        // getVersionCode.
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceType(context);
    }

    public static String getOsVersion() {
        // Locale.US keeps the lowercasing the same whatever the device locale is.
        return ("android " + Build.VERSION.RELEASE).toLowerCase(Locale.US);
    }

    public static String getDeviceName(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    public static String getPlatformName() {
        // Manufacturer "ABC" and model "X 1" give "android+abc+x_1"; only spaces are replaced.
        return ("android+" + Build.MANUFACTURER + "+" + Build.MODEL).toLowerCase(Locale.US)
                .replace(" ", "_");
    }

    public static String getDeviceFingerprint(Context context) {
        return getDeviceName(context);
    }

    public static String getSimOperator(Context context) {
        // Any exception, including one from a null context or a missing telephony service, ends in
        // "unknown", as does an empty operator name.
        try {
            TelephonyManager manager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = manager.getSimOperatorName();
            return TextUtils.isEmpty(simOperator) ? "unknown" : simOperator;
        } catch (Exception e) {
            // Ignore.
        }
        return "unknown";
    }

    public static class NLTrackerParamUtil {

        public static boolean isZeroValue(String value) {
            // Matches "0" exactly; null, "00" and " 0" all give false.
            return TextUtils.equals(value, "0");
        }

        /**
         * 加密方式是：字符的ascii码减去13，再加上字符串的下标值，再加上（下标值对3取余的数），
         * 算出来的数用16进制表示，各字符之间用“-”连接。
         *
         * @param path Input value.
         * @return Encrypted value, or null if the input is empty.
         */
        public static String toHexPath(String path) {
            if (!TextUtils.isEmpty(path)) {
                int length = path.length();
                // For "ab": 'a' gives 97-13+0+0=84, written "54", and 'b' gives 98-13+1+1=87,
                // written "57", so the result is "54-57". A negative sum prints as eight hex
                // digits.
                String hexPath = "" + encodeChar(path.charAt(0), 0);
                for (int i = 1; i < length; i++) {
                    hexPath += ("-" + encodeChar(path.charAt(i), i));
                }
                return hexPath;
            }
            return null;
        }

        private static String encodeChar(char c, int i) {
            return Integer.toHexString((c - 13) + i + (i % 3));
        }

        /**
         * Index 0 of each key list decides whether that group is logged at all.
         */
        private static final String[] MEDIA_KEYS = {"_mediaStatus", "_mediaType", "_mediaAction"};
        private static final String[] TRACK_KEYS = {"_trackType", "_trackCategory", "_trackAction"};

        public static boolean logParams(String scope, String tag, final Map<String, String> outputs, final Map<String, Object> inputs) {
            // Returns false for null or empty maps; the GA tracker stops processing on false.
            if (outputs == null || outputs.size() == 0 || inputs == null || inputs.size() == 0) {
                NLTrackerLog.logDebug(scope, "HashMap<?, ?> params is empty!");
                return false;
            }
            final String errorCode = outputs.get("errorCode");
            if ("EVENTUNDEFINED".equals(errorCode)) {
                // This warning prints even when logging is disabled, because logWarn is not gated.
                NLTrackerLog.logWarn(scope, "JS engine parse data failed." + "[" + errorCode + "][" + outputs.get("errorMsg") + "]");
                return false;
            } else {
                NLTrackerLog.logVerbose(scope, "------------------------------------------------------------");
                if (inputs.get(TRACK_KEYS[0]) != null) {
                    NLTrackerLog.logInfo(scope, "[EVENT] [" + inputs.get(TRACK_KEYS[0]) + "," + inputs.get(TRACK_KEYS[1]) + "," + inputs.get(TRACK_KEYS[2]) + "]");
                }
                if (inputs.get(MEDIA_KEYS[0]) != null) {
                    NLTrackerLog.logInfo(scope, "[MEDIA] [" + inputs.get(MEDIA_KEYS[0]) + "," + inputs.get(MEDIA_KEYS[1]) + "," + inputs.get(MEDIA_KEYS[2]) + "]");
                }
                NLTrackerLog.logDebug(scope, "params: [" + inputs.size() + "] " + inputs.toString());
                NLTrackerLog.logVerbose(scope, "++\'javascript\'");
                NLTrackerLog.logDebug(scope, "params (JS): [" + outputs.size() + "] " + outputs.toString());
                NLTrackerLog.logVerbose(scope, "------------------------------------------------------------");
                return true;
            }
        }
    }
}
