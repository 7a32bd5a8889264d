/*
 * Keeps QoS session state in the app's SharedPreferences file named after the package, and adds
 * network type, session id and a hex-converted userId to outgoing tracking params. A session id is
 * the current epoch time in whole seconds, created when none is stored. updateSessionReset(true)
 * stamps the time, updateSessionReset(false) within 30 minutes clears the stamp to -1, and
 * getSessionId starts a new session once a stamp is 30 minutes old or more. getVersionChangeType
 * compares the stored version code with the installed one to report a first launch or an upgrade.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.Map;

/**
 * the QoSTracker helper util
 */
class QoSUtil {

    private static final String TAG = "QoS_Tracker";

    /**
     * add specific params for QoS Tracker
     */
    public static void addTrackingParams(Context context, NLTrackingBasicParams params) {

        if (params == null) {
            return;
        }
        // Network type is read fresh on every call and overwrites any earlier value.
        params.putString("_networkType", NLTrackerUtil.getNetworkType(context));
        // Read without clean, so the stored id is kept unless the 30-minute rule in getSessionId
        // replaces it.
        final String sessionId = getSessionId(context, false);
        params.putString("_sessionID", sessionId);
        Object userId = params.get("userId");
        // A missing or non-String userId is left unchanged; a String is replaced by its hex form
        // only when that form is non-empty.
        if (userId != null && userId instanceof String) {
            final String hexUserId = NLTrackerUtil.NLTrackerParamUtil.toHexPath((String) userId);
            if (!TextUtils.isEmpty(hexUserId)) {
                params.putString("userId", hexUserId);
            } else {
                Map<String, Object> originalQoSParams = params.copy();
                originalQoSParams.remove("userId");
                NLTrackingBasicParams userIdParams = new NLTrackingBasicParams();
                userIdParams.putAll(originalQoSParams);
            }
        }
    }

    public static void clearSession(Context context) {
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
            // Storing null through SharedPreferences.Editor removes the key, so the next
            // getSessionId call generates a fresh id.
            preferences.edit().putString("com.garlavo.android.tracking.qos.key.session_id", null).apply();
        }
    }

    /**
     * reset为true时记录当前时间；为false时若距记录时间不足30分钟，则将记录置为-1
     */
    public static void updateSessionReset(Context context, boolean reset) {
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
            final SharedPreferences.Editor editor = preferences.edit();
            if (reset) {
                // The mark is wall-clock time in ms, the same clock that getSessionId() compares
                // against.
                editor.putLong("com.garlavo.android.tracking.qos.key.session_reset", System.currentTimeMillis());
            } else {
                long lastOnResume = preferences.getLong("com.garlavo.android.tracking.qos.key.session_reset", -1L);
                // With no stamp the stored -1 makes the difference exceed 30 minutes, so nothing
                // changes. Example: stamped at T and called with false at T+10 min, the stamp
                // becomes -1 and the session survives; at T+40 min the stamp stays and the next
                // getSessionId starts a new session.
                if (System.currentTimeMillis() - lastOnResume < 30 * 60 * 1000) {//30分钟内
                    editor.putLong("com.garlavo.android.tracking.qos.key.session_reset", -1L);//置为-1，标志
                }
            }
            // apply writes asynchronously, and when nothing was put it applies an empty edit.
            editor.apply();
        }
    }

    /**
     * get the Session ID
     */
    public static String getSessionId(Context context, boolean clean) {
        if (context == null) {
            return null;
        } else if (clean) {
            // clean removes the stored id before the read below, forcing a new one.
            clearSession(context);
        }
        //获取SharedPreferences中的值
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        String sessionId = preferences.getString("com.garlavo.android.tracking.qos.key.session_id", null);
        if (TextUtils.isEmpty(sessionId)) {
            //若SharedPreferences中的值为空，则生成一个新值，并将其保存到SharedPreferences
            sessionId = String.valueOf(System.currentTimeMillis() / 1000);
            preferences.edit().putString("com.garlavo.android.tracking.qos.key.session_id", sessionId).apply();
            return sessionId;
        }
        long sessionReset = preferences.getLong("com.garlavo.android.tracking.qos.key.session_reset", -1L);
        // Example: stamped at T, a call at T+29 min returns the stored id; at T+30 min a new id is
        // written and the stamp reset to -1 in the same edit, so later calls keep that new id.
        if (sessionReset > 0) { //session_reset中有记录的时间
            if (System.currentTimeMillis() - sessionReset >= 30 * 60 * 1000) {//距记录时间30分钟以上，则生成新的session
                String sessionIdByPrefer = String.valueOf(System.currentTimeMillis() / 1000);
                preferences.edit().putString("com.garlavo.android.tracking.qos.key.session_id", sessionIdByPrefer)
                        .putLong("com.garlavo.android.tracking.qos.key.session_reset", -1L).apply();
                return sessionIdByPrefer;
            }
        }
        return sessionId;
    }

    /**
     * 获取版本变更类型: FIRSTLAUNCH/UPGRADE
     */
    public static String getVersionChangeType(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        int oldVersionCode = preferences.getInt("com.garlavo.android.tracking.qos.key.app_version_code", -1);
        int versionCode = NLTrackerUtil.getVersionCode(context);
        // Example: stored -1 and installed 42 returns FIRSTLAUNCH and stores 42, the next launch
        // on 42 returns null, and installing 43 returns UPGRADE; an equal or lower installed code
        // returns null and stores nothing.
        if (versionCode > oldVersionCode) {
            preferences.edit().putInt("com.garlavo.android.tracking.qos.key.app_version_code", versionCode).apply();
            return oldVersionCode > 0 ? "UPGRADE" : "FIRSTLAUNCH";
        }
        return null;
    }

    //----------------------------------------------------------------------------------------------

    // PRIVATE BLOCK & INNER CLASS

    static class QoSParamUtil {
        // 检测统计参数合法性
        static boolean validateParams(final Map<String, String> params, final Map<String, Object> embedParams) {
            NLTrackerLog.logDebug(TAG, "===================================================================");
            // The logParams result is returned unchanged; the separator lines only frame its log
            // output.
            boolean result = NLTrackerUtil.NLTrackerParamUtil.logParams(TAG, "QoS_MediaTracker", params, embedParams);
            NLTrackerLog.logDebug(TAG, "===================================================================");
            return result;
        }
    }

}
