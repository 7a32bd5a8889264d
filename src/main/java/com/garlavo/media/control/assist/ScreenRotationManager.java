/*
 * Works out once, at init, whether the default display is naturally landscape or portrait, and
 * exposes that through a single instance. ScreenRotationObserver reads that flag when constructed
 * and turns each orientation value it receives into a rotation code passed to onRotationChanged.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.garlavo.media.control.compat.DisplayCompat;

public final class ScreenRotationManager {

    private static ScreenRotationManager instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new ScreenRotationManager(context);
        }
    }

    /**
     * Throws until init has run.
     */
    public static ScreenRotationManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please create an instance first.");
        }
        return instance;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, the orientation of the display
     * at rotation 0.
     */
    private final int naturalOrientation;

    private ScreenRotationManager(Context context) {
        Display display = getWindowManager(context.getApplicationContext()).getDefaultDisplay();
        int rotation = display.getRotation();
        int orientation = getScreenOrientation(display);
        int natural = orientation;
        // Example: a display reporting ROTATION_90 with size 1920×1080 measures landscape, so its
        // natural orientation is portrait.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // Rotated by 90 or 270 degrees: the natural orientation is the other one.
            natural = orientation == Configuration.ORIENTATION_PORTRAIT ?
                    Configuration.ORIENTATION_LANDSCAPE :
                    Configuration.ORIENTATION_PORTRAIT;
        }
        naturalOrientation = natural;
        StringBuilder builder = new StringBuilder();
        builder.append("natural orientation: ").append(isNaturalLandscape() ? "land" : "prot")
                .append(", rotation: ").append(rotation)
                .append(", orientation: ");
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            builder.append("land");
        } else {
            builder.append("port");
        }
        Log.d("ScreenRotationManager", builder.toString());
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean isNaturalLandscape() {
        return naturalOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static final int getScreenOrientation(Display display) {
        Point point = DisplayCompat.getDisplaySize(display, new Point());
        // Square displays count as portrait, since only a strictly wider size is landscape.
        return point.x > point.y ?
                Configuration.ORIENTATION_LANDSCAPE :
                Configuration.ORIENTATION_PORTRAIT;
    }

    public static abstract class ScreenRotationObserver extends WindowOrientationListener {
        private final boolean naturalLandscape;

        public ScreenRotationObserver(Context context) {
            this(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        public ScreenRotationObserver(Context context, int rate) {
            super(context, rate);
            // init runs first so getInstance cannot throw; an existing instance is reused.
            ScreenRotationManager.init(context);
            naturalLandscape = ScreenRotationManager.getInstance().isNaturalLandscape();
        }

        public abstract void onRotationChanged(int rotation);

        @Override
        public void onOrientationChanged(int orientation) {
            // Values mapped to -1 are dropped, so onRotationChanged only sees mapped codes.
            if ((orientation = mapOrientation(orientation, naturalLandscape)) != -1) {
                onRotationChanged(orientation);
            }
        }

        // Maps a sensor orientation to a rotation code, depending on the natural orientation.
        private static int mapOrientation(int orientation, boolean naturalLandscape) {
            // Portrait-natural displays map 0, 1, 2, 3 to 1, 3, 2, 3, and landscape-natural ones
            // to 3, 1, 4, 1, so inputs 1 and 3 give the same code; anything else returns -1.
            switch (orientation) {
                case 0:
                    return naturalLandscape ? 3 : 1;

                case 1:
                    return naturalLandscape ? 1 : 3;

                case 2:
                    return naturalLandscape ? 4 : 2;

                case 3:
                    return naturalLandscape ? 1 : 3;
            }
            return -1;
        }
    }
}
