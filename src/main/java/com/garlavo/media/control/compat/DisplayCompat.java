/*
 * Reads a Display's size in pixels into a caller-supplied Point. The implementation is chosen once
 * at class load from the SDK level. On API 13 and later it uses Display.getSize. Below that it
 * falls back to the deprecated width and height getters. The public method forwards to the chosen
 * implementation.
 */
package com.garlavo.media.control.compat;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

public class DisplayCompat {

    interface DisplayCompatImpl {

        public void getDisplaySize(Display display, Point outSize);
    }

    @TargetApi(13)
    static class HCMR2DisplayCompatImpl implements DisplayCompatImpl {

        @Override
        public void getDisplaySize(Display display, Point outSize) {
            display.getSize(outSize);
        }
    }

    /**
     * Used below API 13, where Display.getSize is not called. It copies width and height into the
     * Point field by field.
     */
    static class BaseDisplayCompatImpl implements DisplayCompatImpl {


        @SuppressWarnings("deprecation")
        @Override
        public void getDisplaySize(Display display, Point outSize) {
            outSize.x = display.getWidth();
            outSize.y = display.getHeight();
        }
    }

    static DisplayCompatImpl impl;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            impl = new HCMR2DisplayCompatImpl();
        } else {
            impl = new BaseDisplayCompatImpl();
        }
    }

    private DisplayCompat() {
    }

    /**
     * Fills outSize in place and returns that same object, so a call can be used inline. outSize
     * must not be null, because both implementations write into it.
     */
    public static Point getDisplaySize(Display display, Point outSize) {
        impl.getDisplaySize(display, outSize);
        return outSize;
    }

}
