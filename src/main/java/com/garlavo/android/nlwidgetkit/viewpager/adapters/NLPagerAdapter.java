package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerSelectableAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * GarlaVo PagerAdapter. subclass must implement {@link #createItem(ViewGroup, int)}.
 */
public abstract class NLPagerAdapter extends PagerAdapter implements INLPagerSelectableAdapter {

    protected NLPagerSelectableAdapterDelegate delegate;

    public NLPagerAdapter() {
        delegate = new NLPagerSelectableAdapterDelegate();
    }

    @Override
    public  Object instantiateItem(ViewGroup container, int position) {
        INLPagerItem item = createItem(container, position);
        delegate.putItem(position, item);
        return item;
    }

    /**
     * Pages stay in the container and in the registry here; an entry is only replaced when its
     * position is created again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public INLPagerItem getPagerItem(int position) {
        return delegate.getPagerItem(position);
    }

    /**
     * Called when a new View need create for ViewPager.
     *
     * @param container the ViewPager view.
     * @param position the ViewPager position.
     */
    public abstract INLPagerItem createItem(ViewGroup container, int position);

}
