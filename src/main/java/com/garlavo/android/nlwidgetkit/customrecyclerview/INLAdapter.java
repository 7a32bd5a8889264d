package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * All the adapters for the custom recycler views should implement this interface.
 */
public interface INLAdapter {

    void setScrolling(boolean scrolling);

    void loadPendingImages();

    /**
     * Unregisters the data observer. NLBaseAdapter also drops its queued image loads here.
     */
    void releaseObserver();
}
