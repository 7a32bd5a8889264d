/*
 * Static entry points that pass decoder blacklist entries on to NeuPlayer; the private constructor
 * prevents instances.
 */
package com.garlavo.media.control;

import android.text.TextUtils;

import com.garlavo.media.core.NeuPlayer;

public final class MediaCodec {
    private MediaCodec() {
    }

    public static void addOmxBlacklist(String blacklist) {
        NeuPlayer.addOMXBlacklist(blacklist);
    }

    /**
     * A null array is ignored, but each element, including a null or empty one, is passed on
     * unchecked.
     */
    public static void addOmxBlacklists(String[] blacklists) {
        if (blacklists != null) {
            for (String blacklist : blacklists) {
                addOmxBlacklist(blacklist);
            }
        }
    }

    /**
     * Both arguments must be non-null and non-empty; otherwise the call does nothing.
     */
    public static void addModelBlacklist(String blacklist, String model) {
        if (!TextUtils.isEmpty(blacklist) && !TextUtils.isEmpty(model)) {
            NeuPlayer.addModelBlacklist(blacklist, model);
        }
    }
}
