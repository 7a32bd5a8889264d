/*
 * Wraps one private SharedPreferences file, which is loaded on first use and cached in a static
 * field, and writes boolean flags to it with logging.
 */
package com.garlavo.notification.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtil {

    private static ILog logger;
    private static ILog getLogger(){
        if(logger == null){
            logger = new NotificationLogger("ShareUtil");
        }
        return logger;
    }

    private static final String S_NAME_SHARED_PREFERENCES_PRIMARY_NAME =
            "S_NAME_SHARED_PREFERENCES_PRIMARY_NAME";

    public static final String S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG =
            "S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG";

    private static SharedPreferences preferences;

    private ShareUtil() {
    }

    /**
     * The first non-null context decides which preferences are cached. Later calls return that
     * cached object even with a null context, but a null context before anything is cached gives
     * null.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            if (context == null) {
                return null;
            }
            preferences = context.getSharedPreferences(S_NAME_SHARED_PREFERENCES_PRIMARY_NAME,
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Logs every call. If no preferences can be obtained, it logs an error and writes nothing.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getLogger().infoFormat("putBoolean called. [context:{}, key:{}, value:{}]", context, key, value);
        SharedPreferences mPreferences = getPreferences(context);
        if (mPreferences == null) {
            getLogger().error("can no get sharedPreferences, return.");
            return;
        }
        // commit writes synchronously, and its boolean result is ignored.
        mPreferences.edit().putBoolean(key, value).commit();
    }

}
