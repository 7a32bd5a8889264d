package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerCyclicAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;

/**
 * GarlaVo Cyclic FragmentPagerAdapter Wrapper. implement {@link NLFragmentPagerAdapter}.
 */
public class NLPagerFragmentCyclicAdapterWrapper extends NLFragmentPagerAdapter implements INLBasePagerCyclicAdapterWrapper {

    private NLPagerCyclicAdapterDelegate cyclicDelegate;

    private NLFragmentPagerAdapter adapter;

    /**
     * The page count is taken from the wrapped adapter here, once; fm is the manager the pages are
     * added with.
     */
    public NLPagerFragmentCyclicAdapterWrapper(FragmentManager fm, NLFragmentPagerAdapter adapter) {
        super(fm);
        this.adapter = adapter;
        cyclicDelegate = new NLPagerCyclicAdapterDelegate(adapter.getCount());
    }

    /**
     * The fragment is built by the wrapped adapter at the real index; two virtual positions can
     * ask for the same real page.
     */
    @Override
    public Fragment getItem(int position) {
        return adapter.getItem(cyclicDelegate.getRealPosition(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(cyclicDelegate.getRealPosition(position));
    }

    @Override
    public int getRealCount() {
        return cyclicDelegate.getRealCount();
    }

    @Override
    public int getRealPosition(int position) {
        return cyclicDelegate.getRealPosition(position);
    }

    /**
     * This is the virtual count; the wrapped adapter's own count is getRealCount().
     */
    @Override
    public int getCount() {
        return cyclicDelegate.getVirtualCount();
    }

    /**
     * Check that the two given objects {@link View} {@link Object} from this adapter.
     *
     * @param view the View associate with a page.
     * @param object the Object associate with a page.
     * @return status.
     * @see FragmentPagerAdapter#isViewFromObject(View, Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public INLPagerItem getPagerItem(int position) {
        return adapter.getPagerItem(cyclicDelegate.getRealPosition(position));
    }

    @Override
    public INLPagerItem createItem(int position) {
        return adapter.createItem(cyclicDelegate.getRealPosition(position));
    }
}
