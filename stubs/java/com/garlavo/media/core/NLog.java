// Stand-in for the logger of the native player engine (com.garlavo.media.core), which the source
// tree leaves out.
package com.garlavo.media.core;

import android.util.Log;

public final class NLog {

    private NLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
