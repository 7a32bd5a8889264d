package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * Base interface for cyclic PagerAdapter such as {@link android.support.v4.view.PagerAdapter} and
 * {@link android.support.v4.app.FragmentPagerAdapter}.
 */
public interface INLBasePagerCyclicAdapterWrapper {

    /**
     * return The real page count num of a {@link android.support.v4.view.PagerAdapter} or
     * {@link android.support.v4.app.FragmentPagerAdapter} implementation.
     *
     * @return the real page count num.
     */
    int getRealCount();

    /**
     * Return the real position when get an view of the {@link android.support.v4.view.ViewPager} or
     * {@link android.support.v4.app.Fragment} of the {@link android.support.v4.view.ViewPager}.
     *
     * @param position the ViewPager position
     * @return the real position of the {@param position}.
     */
    int getRealPosition(int position);
}
