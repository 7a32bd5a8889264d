package com.garlavo.android.nlwidgetkit.viewpager.delegates;

import android.util.SparseArray;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * A delegate for selectable PagerAdapter.
 */
public class NLPagerSelectableAdapterDelegate implements INLPagerSelectableAdapter {

    /**
     * The {@link INLPagerItem} that have already generated.
     */
    private SparseArray<INLPagerItem> items = new SparseArray<>();

    /**
     * Pager Item special method.
     *
     * @param position position of this item.
     * @param item the pager item instance.
     * @see INLPagerSelectableAdapter
     * @see INLPagerItem
     */
    public void putItem(int position, INLPagerItem item) {
        if (items == null) {
            return;
        }
        if (item == null) {
            return;
        }
        items.put(position, item);
    }

    /**
     * Pager Item special method.
     *
     * @param position position of this item.
     * @see INLPagerSelectableAdapter
     * @see INLPagerItem
     */
    public void removeItem(int position) {
        if (items == null) {
            return;
        }
        items.remove(position);
    }

    /**
     * Get {@link INLPagerItem} by position when implement {@link INLPagerSelectableAdapter}.
     * @see INLPagerSelectableAdapter
     * @see INLPagerItem
     * @param position the position of item.
     * @return the instance of {@link INLPagerItem}.
     */
    @Override
    public INLPagerItem getPagerItem(int position) {
        if (items == null) {
            return null;
        }
        if (position < 0) {
            return null;
        }
        return items.get(position);
    }
}
