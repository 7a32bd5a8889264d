/*
 * Stores bitmaps by URL in a HashMap created lazily on the first putBitmap; clear empties and
 * drops the map, so a later put starts a fresh one.
 */
package com.garlavo.media.control.assist;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class MarkerBitmapCache {

    private Map<String, Bitmap> bitmaps;

    public void clear() {
        if (bitmaps == null) {
            return;
        }
        bitmaps.clear();
        bitmaps = null;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }
        bitmaps.put(url, bitmap);
    }

}
