/*
 * Makes the day pager show an EpgFragment for each date, built from the date alone; the page
 * position is not passed on.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garlavo.feitv.ui.fragment.impl.EpgFragment;

import java.util.Date;

public class EpgFragmentAdapter extends DatePagerAdapter {

    public EpgFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment createFragment(int position, Date date) {
        return EpgFragment.newInstance(date);
    }
}
