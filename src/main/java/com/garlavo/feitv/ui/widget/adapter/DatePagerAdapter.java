/*
 * Pages fragments by day. setDateRange fills a table from position to Date and sets the page
 * count, and getItem asks the subclass's createFragment for the fragment of the date at that
 * position. instantiateItem and destroyItem keep the fragments SparseArray in step with the pages
 * the pager currently holds, so getFragments reaches the live fragment for a position.
 * setDateRange must be called before any page can show, since count starts at 0.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public abstract  class DatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled when a page is instantiated and emptied of it when the page is destroyed, so it holds
     * only the pages currently attached.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int count = 0;
    private SparseArray<Date> dates = new SparseArray<>();


    public DatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public SparseArray<Fragment> getFragments() {
        return this.fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position, getDate(position));
    }

    public abstract Fragment createFragment(int position, Date date);

    public Date getDate(int position){
        // Returns null for a position outside the range last set.
        return dates.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Example: days1 = 2 and days2 = 3 give a count of 6. Position 0 is startDate minus two days,
     * position 2 is startDate itself and position 5 is startDate plus three days. The returned
     * days1 is the position of startDate. Calendar.add carries across month and year ends, and no
     * change notification is sent here.
     */
    public int setDateRange(Date startDate, int days1, int days2){
        if(days1< 0 || days2< 0){
            throw new IllegalArgumentException("preDays and nextDays can not be negative number!!!");
        }

        count = days1 + days2 + 1;
        dates.clear();
        int index = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, days1 * -1);
        dates.put(index , calendar.getTime());
        while (index < count-1){
            index ++;
            calendar.add(Calendar.DATE, 1);
            dates.put(index , calendar.getTime());
        }
        return days1;
    }
}
