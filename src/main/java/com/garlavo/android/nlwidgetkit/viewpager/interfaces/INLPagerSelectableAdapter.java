package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * Implement this interface to get the status that when {@link android.support.v4.view.ViewPager} selected or deselected.
 *
 * NOTE: If using PagerSelectableAdapterDelegate, you need maintain an field of it.
 */
public interface INLPagerSelectableAdapter extends INLPagerAdapter {

    /**
     * The delegate in this package answers null for a position with no live item.
     */
    INLPagerItem getPagerItem(int position);

}
