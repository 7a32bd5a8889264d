/*
 * Gives version-independent access to a View's hardware layer type. A static initializer picks one
 * implementation from the device SDK level when the class loads. The two public static methods
 * forward to that implementation. On API 11 and later the calls go straight to View. Below API 11
 * no layer is reported and set requests are dropped, so callers need no version checks of their
 * own.
 */
package com.garlavo.media.control.compat;

import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

public class CommonCompat {

    interface CommonCompatImpl {

        int getLayerType(View view);

        void setLayerType(View view, int layerType, Paint paint);
    }

    @TargetApi(11)
    static class HCCommonCompatImpl implements CommonCompatImpl {

        @Override
        public int getLayerType(View view) {
            return view.getLayerType();
        }

        @Override
        public void setLayerType(View view, int layerType, Paint paint) {
            view.setLayerType(layerType, paint);
        }
    }

    /**
     * Used below API 11. getLayerType always reports LAYER_TYPE_NONE, and setLayerType discards
     * its arguments.
     */
    static class BaseCommonCompatImpl implements CommonCompatImpl {

        @Override
        public int getLayerType(View view) {
            return View.LAYER_TYPE_NONE;
        }

        @Override
        public void setLayerType(View view, int layerType, Paint paint) {
        }
    }

    /**
     * Adds no overrides, so API 17 and later behave exactly like the Honeycomb implementation.
     */
    @TargetApi(17)
    static class JBMR1ViewCompatImpl extends HCCommonCompatImpl {
    }

    static CommonCompatImpl impl;
    static {
        // Runs once at class load. The checks go from highest to lowest level, so each device gets
        // the newest matching implementation. For example, API 12 fails the first test and gets
        // HCCommonCompatImpl.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            impl = new JBMR1ViewCompatImpl();
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HCCommonCompatImpl();
        } else {
            impl = new BaseCommonCompatImpl();
        }
    }

    private CommonCompat() {
    }

    public static int getLayerType(View v) {
        return impl.getLayerType(v);
    }

    public static void setLayerType(View v, int layerType, Paint paint) {
        impl.setLayerType(v, layerType, paint);
    }

}
