/*
 * Wraps a View's system UI visibility, its visibility listener and its fitsSystemWindows setting,
 * and builds the flag sets for layout and immersive modes. The static initializer picks the API 16
 * implementation or a fallback when the class loads. Every public accessor forwards to that
 * implementation. The flag builders and the four precomputed constants are pure bitwise
 * combinations that never consult the implementation. Callers can use isSupported to learn whether
 * visibility changes will take effect.
 */
package com.garlavo.media.control.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class SystemUiCompat {

    /**
     * Mirrors View.OnSystemUiVisibilityChangeListener so callers can register without referring to
     * the API 16 platform type.
     */
    public interface OnSystemUiVisibilityChangeListenerCompat {

        void onSystemUiVisibilityChange(int visibility);
    }

    interface SystemUiCompatImpl {

        boolean isSupported();

        int getSystemUiVisibility(View v);

        void setSystemUiVisibility(View v, int visibility);

        void setOnSystemUiVisibilityChangeListener(View v,
                                                   OnSystemUiVisibilityChangeListenerCompat l);

        void setFitsSystemWindows(View v, boolean fitSystemWindows);

        boolean getFitsSystemWindows(View v);
    }

    /**
     * Fallback below API 16. Getters return 0 or false, setters and listener registration do
     * nothing, and isSupported reports false.
     */
    static class BaseSystemUiCompatImpl implements SystemUiCompatImpl {

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public int getSystemUiVisibility(View v) {
            return 0;
        }

        @Override
        public void setSystemUiVisibility(View v, int visibility) {
        }

        @Override
        public void setOnSystemUiVisibilityChangeListener(View v,
                                                          OnSystemUiVisibilityChangeListenerCompat l) {
        }

        @Override
        public void setFitsSystemWindows(View v, boolean fitSystemWindows) {
        }

        @Override
        public boolean getFitsSystemWindows(View v) {
            return false;
        }
    }

    /**
     * Forwards to the View methods. A null view is treated as a no-op, and the getters then return
     * 0 or false instead of throwing.
     */
    @TargetApi(16)
    static class JBSystemUiCompatImpl implements SystemUiCompatImpl {

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public int getSystemUiVisibility(View v) {
            return v != null ? v.getSystemUiVisibility() : 0;
        }

        @Override
        public void setSystemUiVisibility(View v, int visibility) {
            if (v != null) {
                v.setSystemUiVisibility(visibility);
            }
        }

        @Override
        public void setOnSystemUiVisibilityChangeListener(View v,
                                                          final OnSystemUiVisibilityChangeListenerCompat l) {
            if (v != null) {
                // Wraps the compat listener in a platform listener. The wrapper tests for null on
                // each callback, so passing a null l installs a listener that ignores changes
                // rather than removing the old one.
                v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (l != null) {
                            l.onSystemUiVisibilityChange(visibility);
                        }
                    }
                });
            }
        }

        @Override
        public void setFitsSystemWindows(View v, boolean fitSystemWindows) {
            if (v != null) {
                v.setFitsSystemWindows(fitSystemWindows);
            }
        }

        @Override
        public boolean getFitsSystemWindows(View v) {
            return v != null ? v.getFitsSystemWindows() : false;
        }
    }

    static SystemUiCompatImpl impl;
    static {
        // Picks the implementation once at class load, using the literal 16 (Jelly Bean) as the
        // threshold.
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new JBSystemUiCompatImpl();
        } else {
            impl = new BaseSystemUiCompatImpl();
        }
    }

    /**
     * Computed at class load from the builders below. getLayoutFlags(false) sets no bits, so
     * NORMAL_UI_FLAGS is 0. IMMERSIVE_UI_FLAGS holds only SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
     * FULLSCREEN_UI_FLAGS is LAYOUT_FULLSCREEN | LAYOUT_HIDE_NAVIGATION.
     * IMMERSIVE_FULLSCREEN_UI_FLAGS adds FULLSCREEN and HIDE_NAVIGATION plus their layout flags to
     * IMMERSIVE_STICKY.
     */
    public static final int NORMAL_UI_FLAGS = SystemUiCompat.getLayoutFlags(false);
    public static final int IMMERSIVE_UI_FLAGS = SystemUiCompat.getImmersiveFlags(false);
    public static final int FULLSCREEN_UI_FLAGS = SystemUiCompat.getLayoutFlags(true);
    public static final int IMMERSIVE_FULLSCREEN_UI_FLAGS = SystemUiCompat.getImmersiveFlags(true);

    private SystemUiCompat() {
    }

    public static boolean isSupported() {
        return impl.isSupported();
    }

    public static int getSystemUiVisibility(View v) {
        return impl.getSystemUiVisibility(v);
    }

    public static void setSystemUiVisibility(View v, int visibility) {
        impl.setSystemUiVisibility(v, visibility);
    }

    public static void setOnSystemUiVisibilityChangeListener(View v,
                                                             OnSystemUiVisibilityChangeListenerCompat l) {
        impl.setOnSystemUiVisibilityChangeListener(v, l);
    }

    public static void setFitsSystemWindows(View v, boolean fitSystemWindows) {
        impl.setFitsSystemWindows(v, fitSystemWindows);
    }

    public static boolean getFitsSystemWindows(View v) {
        return impl.getFitsSystemWindows(v);
    }

    /**
     * Passes the same boolean for both parameters, so the result is either 0 or both layout flags,
     * never just one.
     */
    public static int getLayoutFlags(boolean isFullscreen) {
        return buildLayoutFlags(isFullscreen, isFullscreen);
    }

    /**
     * As with getLayoutFlags, both flag groups are added together or neither is. IMMERSIVE_STICKY
     * is always present.
     */
    public static int getImmersiveFlags(boolean isFullscreen) {
        return buildImmersiveFlags(isFullscreen, isFullscreen);
    }

    /**
     * Builds layout-only flags: layout fullscreen and/or layout hide navigation.
     */
    public static int buildLayoutFlags(boolean withFullscreenFlags, boolean withHideNavigationFlags) {
        int normalFlags = 0;
        if (withFullscreenFlags) {
            normalFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (withHideNavigationFlags) {
            normalFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return normalFlags;
    }

    /**
     * Checks that none of the low profile, hide navigation and fullscreen flags are set.
     *
     * @param visibility The system UI visibility flags to check.
     * @return True if none of these flags are set.
     */
    public static boolean hasNoBaseVisibilityFlags(int visibility) {
        // Only the three visible-state flags are masked, so layout-only bits do not count. For
        // example, a value of just SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN returns true, while one
        // containing SYSTEM_UI_FLAG_FULLSCREEN returns false.
        return (visibility & (View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) == 0;
    }

    /**
     * Builds immersive sticky flags.
     *
     * @param withFullscreenFlags     Also adds SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_FULLSCREEN.
     * @param withHideNavigationFlags Also adds SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_HIDE_NAVIGATION.
     */
    public static int buildImmersiveFlags(boolean withFullscreenFlags,
                                          boolean withHideNavigationFlags) {
        // Starts from IMMERSIVE_STICKY, so the result is never 0, even when both arguments are
        // false.
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (withFullscreenFlags) {
            flags |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if (withHideNavigationFlags) {
            flags |= (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        return flags;
    }
}
