// Stand-in for the argument checks of the native player engine (com.garlavo.media.core.mediacodec),
// which the source tree leaves out.
package com.garlavo.media.core.mediacodec;

public final class Assertions {

    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
