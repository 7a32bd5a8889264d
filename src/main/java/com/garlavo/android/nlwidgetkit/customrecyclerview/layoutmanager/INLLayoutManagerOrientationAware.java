package com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager;

/**
 * A layout manager whose horizontal and vertical scrolling can be switched on and off apart.
 */
public interface INLLayoutManagerOrientationAware {
    void setHorizontalScrollingEnabled(boolean enabled);

    void setVerticalScrollingEnabled(boolean enabled);
}
