/*
 * Decides whether a SurfaceHolder needs an explicit surface type for this SDK level, and applies
 * it when it does. One implementation is picked at class load. Below API 11 the type is passed to
 * SurfaceHolder.setType and shouldSetSurfaceType returns true. From API 11 on, setting the type
 * does nothing and shouldSetSurfaceType returns false. Callers can check shouldSetSurfaceType
 * first and skip type-related work when it returns false.
 */
package com.garlavo.media.control.compat;

import android.os.Build;
import android.view.SurfaceHolder;

public class SurfaceCompat {

    interface SurfaceCompatImpl {

        void setSurfaceType(SurfaceHolder holder, int type);

        boolean shouldSetSurfaceType();
    }

    static class BaseSurfaceCompatImpl implements SurfaceCompatImpl {

        @Override
        public void setSurfaceType(SurfaceHolder holder, int type) {
            holder.setType(type);
        }

        @Override
        public boolean shouldSetSurfaceType() {
            return true;
        }
    }

    /**
     * Overrides both methods, so on API 11 and later setSurfaceType has no effect and
     * shouldSetSurfaceType reports false.
     */
    static class HCSurfaceCompatImpl extends BaseSurfaceCompatImpl {

        @Override
        public void setSurfaceType(SurfaceHolder holder, int type) {
            // Do nothing
        }

        @Override
        public boolean shouldSetSurfaceType() {
            return false;
        }
    }

    /**
     * Adds nothing to HCSurfaceCompatImpl, so API 18 and later behave the same as API 11 to 17.
     */
    static class JB2SurfaceCompatImpl extends HCSurfaceCompatImpl {
    }

    static SurfaceCompatImpl impl;
    static {
        // The tests run from highest to lowest level. For example, API 9 fails both and gets
        // BaseSurfaceCompatImpl.
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            impl = new JB2SurfaceCompatImpl();
        } else if (version >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new HCSurfaceCompatImpl();
        } else {
            impl = new BaseSurfaceCompatImpl();
        }
    }

    private SurfaceCompat() {
    }

    public static boolean shouldSetSurfaceType() {
        return impl.shouldSetSurfaceType();
    }

    public static void setSurfaceType(SurfaceHolder holder, int type) {
        impl.setSurfaceType(holder, type);
    }
}
