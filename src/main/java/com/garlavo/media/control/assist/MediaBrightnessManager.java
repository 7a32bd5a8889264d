/*
 * Keeps one process-wide brightness level in the range 0 to 1 and applies it either to the system
 * setting or to the current Activity window, optionally persisting it in the app's
 * SharedPreferences. init creates the single instance, whose constructor immediately runs
 * loadBrightness to pick a starting level; a repeat init only reloads. setBrightness clamps,
 * applies and saves, while clampBrightness keeps what reaches the screen at or above 0.1 even when
 * the stored level is lower.
 */
package com.garlavo.media.control.assist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class MediaBrightnessManager {

    private static final String PREF_KEY = "com.garlavo.media.control.assist.media_brightness_manager.key";
    private static MediaBrightnessManager instance;
    private static float minBrightness = 0.1f;

    /**
     * Always passes false for systemBrightness, so instances made here apply brightness to the
     * window; a later call keeps the first call's flags and only reloads the level.
     */
    public static void init(Context context, boolean persistBrightness) {
        createInstance(context, false, persistBrightness);
    }

    private static void createInstance(Context context, boolean systemBrightness, boolean persistBrightness) {
        if (instance == null) {
            instance = new MediaBrightnessManager(context, systemBrightness, persistBrightness, true);
        } else {
            instance.loadBrightness(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static MediaBrightnessManager getInstance() {
        return instance;
    }

    private SharedPreferences sp;
    private boolean systemBrightness;

    private boolean clampMinimum;
    private boolean persistBrightness;
    private float brightness;

    private MediaBrightnessManager(Context context, boolean systemBrightness, boolean persistBrightness, boolean clampMinimum) {
        this.clampMinimum = clampMinimum;
        this.systemBrightness = systemBrightness;
        this.persistBrightness = persistBrightness;

        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        loadBrightness(context);
    }

    private void loadBrightness(Context context) {
        // -1 marks that no level is chosen yet; a stored value is used only when it is
        // non-negative and persistence is on, otherwise the current system setting is read. With a
        // stored level in window mode, setBrightness casts the context to Activity.
        brightness = -1;
        float customValue = sp.getFloat(PREF_KEY, -1);
        if (customValue >= 0 && persistBrightness) {
            brightness = customValue;
        }
        if (systemBrightness) {
            if (brightness != -1) {
                writeSystemBrightness(context, brightness);
            } else {
                brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
        } else {
            if (brightness != -1) {
                setBrightness(context, brightness);
            } else {
                brightness = getSystemBrightness(context);
            }
        }
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(Context context, float brightness) {
        // Clamped to [0, 1] before storing; for example 0.05 is stored as 0.05 but the window
        // receives 0.1 because of clampBrightness.
        brightness = Math.min(Math.max(brightness, 0), 1f);
        this.brightness = brightness;
        if (systemBrightness) {
            writeSystemBrightness(context, brightness);
        } else {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = clampBrightness(this.brightness);
            window.setAttributes(params);
        }
        if (persistBrightness) {
            saveBrightness(sp, this.brightness);
        }
    }

    /**
     * The setting is an int from 0 to 255, defaulting to 255 when absent, so 128 reads as about
     * 0.502.
     */
    private static float getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    private void writeSystemBrightness(Context context, float brightness) {
        brightness = clampBrightness(brightness);
        // Truncates to a 0 to 255 step: 0.5 gives 127, and anything under the 0.1 floor gives 25.
        int temp = (int) (255 * brightness);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, temp);
    }

    private void saveBrightness(SharedPreferences sp, float brightness) {
        sp.edit().putFloat(PREF_KEY, brightness).apply();
    }

    private float clampBrightness(float brightness) {
        return clampMinimum ? Math.max(brightness, minBrightness) : brightness;
    }
}
