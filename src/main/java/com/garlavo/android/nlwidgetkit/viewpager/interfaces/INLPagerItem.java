package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * This interface must be implemented by Adapter's items or {@link android.support.v4.view.ViewPager}'s items which
 * hold by an {@link INLPagerSelectableAdapter}.
 */
public interface INLPagerItem {

    /**
     * Callback for this item selected.
     */
    void onSelected();

    /**
     * Callback for this item deselected.
     */
    void onDeselected();
}
