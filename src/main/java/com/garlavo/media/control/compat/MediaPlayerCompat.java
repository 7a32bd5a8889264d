/*
 * Chooses a MediaPlayer helper implementation by SDK level when the class loads.
 * ICE_CREAM_SANDWICH and later get ICSMediaPlayerCompatImpl; older devices get
 * BaseMediaPlayerCompatImpl. The shared interface declares no methods, and the class has only a
 * private constructor, so it exposes no public operations.
 */
package com.garlavo.media.control.compat;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Map;

public class MediaPlayerCompat {

    interface MediaPlayerCompatImpl {

    }

    static class BaseMediaPlayerCompatImpl implements MediaPlayerCompatImpl {

        /**
         * Holds the reflected setDataSource(String, Map) method, or null if the lookup failed.
         */
        private final Method setDataSourceMethod;

        /**
         * Looks up the two-argument setDataSource by reflection. Any exception is swallowed, which
         * leaves method null, so a null field means the method could not be found.
         */
        BaseMediaPlayerCompatImpl() {
            Method method = null;
            try {
                method = MediaPlayer.class.getDeclaredMethod("setDataSource",
                        String.class, Map.class);
            } catch (Exception e) {
            }
            setDataSourceMethod = method;
        }

    }

    @TargetApi(14)
    static class ICSMediaPlayerCompatImpl implements MediaPlayerCompatImpl {
    }

    static MediaPlayerCompatImpl impl;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new ICSMediaPlayerCompatImpl();
        } else {
            impl = new BaseMediaPlayerCompatImpl();
        }
    }

    private MediaPlayerCompat() {
    }

}
