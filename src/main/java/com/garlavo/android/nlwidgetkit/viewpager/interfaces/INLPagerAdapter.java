package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * Just an interface for cyclic cyclic PagerAdapter such as {@link android.support.v4.view.PagerAdapter} and
 * {@link android.support.v4.app.FragmentPagerAdapter}.
 *
 */
public interface INLPagerAdapter {
}
