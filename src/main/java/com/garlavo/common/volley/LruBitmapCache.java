/*
 * In-memory image cache for Volley's ImageLoader that evicts the least recently used bitmaps once
 * their total byte size passes a limit. sizeOf measures each entry in bytes, and the Context
 * constructor derives its byte limit from the screen size, so both are in the same unit.
 */
package com.garlavo.common.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    public LruBitmapCache(Context ctx) {
        this(calculateCacheSize(ctx));
    }

    /**
     * Pixel-data bytes, rows times row stride. For example, a 100x50 bitmap with 4 bytes per pixel
     * gives 400 * 50 = 20,000.
     */
    protected int getBitmapSize(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    /**
     * Returns a cache size based on the screen dimensions.
     */
    public static int calculateCacheSize(Context ctx) {
        // Three screens worth of 4-byte pixels.
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        //noinspection PointlessArithmeticExpression
        final int cacheSize = 4 * displayMetrics.widthPixels * displayMetrics.heightPixels * 3;
        // For example, a 1080x1920 display gives 4 * 1080 * 1920 * 3 = 24,883,200 bytes.
        return cacheSize;
    }

}
