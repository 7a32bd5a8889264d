/*
 * Resolves player UI text by key. An optional process-wide TextProvider is asked first. When there
 * is no provider, or it returns null or an empty string, a static map from key to string resource
 * ID supplies the text from Android resources. Because the provider sits in a static field, it
 * applies to every caller until it is replaced.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.garlavo.media.R;

public class PlayerTextProvider {

    private static TextProvider textProvider;

    /**
     * Passing null removes the provider, so every lookup then falls back to the resource map.
     */
    public static void setTextProvider(TextProvider provider) {
        textProvider = provider;
    }
    /**
     * Fixed map from "nl.player.*" keys to string resource IDs, filled once by the static block
     * below.
     */
    private static ArrayMap<String, Integer> stringResIds = new ArrayMap<>();
    static {
        stringResIds.put("nl.player.loading", R.string.M_LOADING);
        stringResIds.put("nl.player.live", R.string.M_LIVE);
        stringResIds.put("nl.player.message", R.string.M_MESSAGE);
        stringResIds.put("nl.player.error", R.string.M_ERROR);
        stringResIds.put("nl.player.retry", R.string.M_RETRY);
        stringResIds.put("nl.player.connection", R.string.M_CONNECTION);
        stringResIds.put("nl.player.advertisementstop", R.string.M_ADVERTISEMENT_STOP);
        stringResIds.put("nl.player.selectorbitrateauto", R.string.M_SELECTOR_BITRATE_AUTO);
        stringResIds.put("nl.player.selectorbitratesuffix", R.string.M_SELECTOR_BITRATE_SUFFIX);
        stringResIds.put("nl.player.selectoraudiostreamtitleformat", R.string.M_SELECTOR_AUDIO_STREAM_TITLE_FORMAT);
        stringResIds.put("nl.player.seekgroupseparator", R.string.M_SEEK_GROUP_SEPARATOR);
        stringResIds.put("nl.player.visitadvertiser", R.string.M_AD_STITCHER_SEE_MORE);
        stringResIds.put("nl.player.subtitlesoff", R.string.M_CC_SUBTITLES_OFF);
        stringResIds.put("nl.player.closedcaptionname", R.string.M_CLOSEDCAPTION_NAME);
        stringResIds.put("nl.player.multiaudio", R.string.M_MULTIAUDIO);
        stringResIds.put("nl.player.subtitle", R.string.M_SUBTITLE);
        stringResIds.put("nl.player.quality", R.string.M_QUALITY);
    }

    /**
     * Looks the key up through the context's Resources; a null context throws.
     */
    public static String getText(Context context, String key) {
        return getText(context.getResources(), key);
    }

    /**
     * With no provider, "nl.player.live" returns the M_LIVE resource string and an unknown key
     * returns null. If the provider returns "" for an unknown key, no resource ID is found and ""
     * is returned, not null.
     */
    public static String getText(Resources resources, String key) {
        String text = null;
        if (textProvider != null) {
            text = textProvider.getText(key);
        }

        if (TextUtils.isEmpty(text)) {
            Integer id = stringResIds.get(key);
            if (id != null) {
                text = resources.getString(id);
            }
        }

        return text;
    }

    /**
     * An implementation returning null or an empty string defers to the built-in resource for that
     * key.
     */
    public interface TextProvider {
        String getText(String key);
    }
}
