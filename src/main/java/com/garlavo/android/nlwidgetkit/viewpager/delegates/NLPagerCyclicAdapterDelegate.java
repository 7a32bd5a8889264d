/*
 * Maps virtual pager positions to real ones for a cyclic pager that adds a copy of the last page
 * before the first and a copy of the first page after the last.
 */
package com.garlavo.android.nlwidgetkit.viewpager.delegates;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;

/**
 * A delegate for cyclic PagerAdapter.
 */
public class NLPagerCyclicAdapterDelegate implements INLBasePagerCyclicAdapterWrapper {

    /**
     * The real page count num of a {@link android.support.v4.view.PagerAdapter} implementation.
     */
    private int count;

    public NLPagerCyclicAdapterDelegate(int count) {
        this.count = count;
    }

    public int getVirtualCount() {
        return count == 1 ? count : count + 2;
    }

    @Override
    public int getRealCount() {
        return count;
    }

    @Override
    public int getRealPosition(int position) {
        // With count 3 the virtual count is 5: position 0 gives 2, position 4 gives 0, and 1 to 3
        // give 0 to 2.
        if (position == 0) {
            return count - 1;
        } else if (position == getVirtualCount() - 1) {
            return 0;
        }
        return position - 1;
    }
}
