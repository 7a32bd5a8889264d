/*
 * Backs a fragment ViewPager whose pages come from the subclass's createItem and whose titles and
 * page count come from the titles list. Each page built in getItem is recorded in the shared
 * selectable delegate under its position and removed again when the pager destroys it, so
 * getPagerItem finds only pages that are currently alive.
 */
package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerSelectableAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

import java.util.ArrayList;

/**
 * GarlaVo FragmentPagerAdapter. subclass must implement {@link #createItem(int)}.
 */
public abstract class NLFragmentPagerAdapter extends FragmentStatePagerAdapter implements INLPagerSelectableAdapter {

    /**
     * Supplies both getPageTitle and getCount; a subclass must fill it before the pager first asks
     * for its count.
     */
    protected ArrayList<String> titles;

    protected NLPagerSelectableAdapterDelegate delegate = new NLPagerSelectableAdapterDelegate();

    protected NLFragmentPagerAdapter() {
        super(null);
    }

    protected NLFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The returned item must also be a Fragment, or the cast below throws ClassCastException.
        INLPagerItem item = createItem(position);
        delegate.putItem(position, item);
        return (Fragment) item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Only objects the delegate could have stored are removed from it.
        if (object instanceof INLPagerItem) {
            delegate.removeItem(position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public INLPagerItem getPagerItem(int position) {
        return delegate.getPagerItem(position);
    }

    /**
     * Called when a new Fragment need create for ViewPager.
     *
     * @param position the ViewPager position.
     */
    public abstract INLPagerItem createItem(int position);
}
