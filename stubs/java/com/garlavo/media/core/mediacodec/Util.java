// Stand-in for the byte helpers of the native player engine (com.garlavo.media.core.mediacodec),
// which the source tree leaves out.
package com.garlavo.media.core.mediacodec;

public final class Util {

    private Util() {
    }

    public static boolean isLinebreak(int c) {
        return c == '\n' || c == '\r';
    }
}
