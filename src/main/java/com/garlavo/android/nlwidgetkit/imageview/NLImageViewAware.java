/*
 * Single-method contract for views that show an image given its URL string.
 */
package com.garlavo.android.nlwidgetkit.imageview;

/**
 * NLImageViewAware
 */
public interface NLImageViewAware {
    void setImageUrl(String url);
}
