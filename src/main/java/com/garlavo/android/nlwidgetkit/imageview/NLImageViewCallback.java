package com.garlavo.android.nlwidgetkit.imageview;

/**
 * NLImageViewCallback
 */
public interface NLImageViewCallback {
    /**
     * image loaded
     */
    void onImageLoaded();

    /**
     * image load failed
     */
    void onImageLoadFailed();

    /**
     * low bandwidth fallback
     */
    void onLowBandwidthFallback();
}
