// Stand-in for the loader of the native player library (com.garlavo.media.core), which the source
// tree leaves out. There is no native code to load; the loader keeps the application context, from
// which the engine reads its resources (NeuPlayer.initHttps).
package com.garlavo.media.core;

import android.content.Context;

public final class LibNeuPlayer {

    static Context context;

    private LibNeuPlayer() {
    }

    public static boolean loadLibrary(Context context) {
        LibNeuPlayer.context = context.getApplicationContext();
        return true;
    }
}
