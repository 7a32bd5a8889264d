package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerCyclicAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;

/**
 * GarlaVo Cyclic PagerAdapter Wrapper. implement {@link NLPagerAdapter}.
 */
public class NLPagerCyclicAdapterWrapper extends NLPagerAdapter implements INLBasePagerCyclicAdapterWrapper {

    private NLPagerCyclicAdapterDelegate cyclicDelegate;

    private NLPagerAdapter adapter;

    /**
     * The page count is taken from the wrapped adapter here, once.
     */
    public NLPagerCyclicAdapterWrapper(NLPagerAdapter adapter) {
        this.adapter = adapter;
        cyclicDelegate = new NLPagerCyclicAdapterDelegate(adapter.getCount());
    }

    /**
     * Pages are mapped back to the wrapped adapter's index before creation, so the wrapped adapter
     * only ever sees positions 0 to getRealCount() - 1.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, cyclicDelegate.getRealPosition(position));
    }

    /**
     * Titles come from the wrapped adapter, so the extra first and last virtual pages repeat the
     * titles of the last and first real pages.
     */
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
     * This is the virtual count the ViewPager scrolls through, not the wrapped adapter's count.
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
     * @see PagerAdapter#isViewFromObject(View, Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public INLPagerItem createItem(ViewGroup container, int position) {
        return adapter.createItem(container, cyclicDelegate.getRealPosition(position));
    }

    /**
     * Lookup goes to the wrapped adapter's registry by real position, so both virtual copies of a
     * page resolve to the same item.
     */
    @Override
    public INLPagerItem getPagerItem(int position) {
        return adapter.getPagerItem(cyclicDelegate.getRealPosition(position));
    }
}
