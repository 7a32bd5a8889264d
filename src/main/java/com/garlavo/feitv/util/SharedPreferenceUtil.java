/*
 * Stores and reads the remembered login username in the app's default SharedPreferences, using one
 * key shared by the save and get methods. A null Context makes getPreferences return null, which
 * turns saving into a no-op and makes reading return null.
 */
package com.garlavo.feitv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) return null;
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveRememberedUsername(Context context, String username) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) return;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SHARE_PREFERENCES_USERNAME_REMEMBER", username);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new name.
        editor.apply();
    }

    public static String getRememberedUsername(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) return null;
        // Returns null when no username has been saved.
        return preferences.getString("SHARE_PREFERENCES_USERNAME_REMEMBER", null);
    }
}
