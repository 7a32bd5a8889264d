/*
 * A ViewPager that only accepts a DatePagerAdapter and opens on a chosen date. If setDate is
 * called before an adapter exists, the date, year and month are stored as pending. setAdapter then
 * asks the adapter for the matching page, notifies the selection listener and moves to that page.
 * While the view is attached, an internal page-change listener reports each selected page with its
 * date and asks every held fragment that supports refresh to reload.
 */
package com.garlavo.feitv.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.garlavo.feitv.ui.widget.adapter.DatePagerAdapter;

import java.util.Date;

public class DateViewPager extends ViewPager {

    private Date date;
    /**
     * -1 marks that no year or month has been given.
     */
    private int pendingYear = -1;
    private int pendingMonth = -1;
    OnPageSelectedListener pageSelectedListener;
    /**
     * This overrides only onPageSelected of the no-op base listener.
     */
    private DatePageChangeListener pageChangeListener = new DatePageChangeListener() {


        @Override
        public void onPageSelected(int position) {
            DatePagerAdapter adapter = (DatePagerAdapter) getAdapter();
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageSelected(position,adapter.getCount(), adapter.getDate(position));
            }
            // Every fragment the adapter holds gets the refresh call on each page change, not only
            // the fragment on the selected page.
            SparseArray<Fragment> fragments = adapter.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(fragments.keyAt(i));
                if (fragment instanceof OnPageRefreshListener) {
                    ((OnPageRefreshListener) fragment).onPageRefresh();
                }
            }
        }

    };

    public DateViewPager(Context context) {
        super(context);
    }

    public DateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and removed on detach, so a detached
        // pager reports no selections.
        addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeOnPageChangeListener(pageChangeListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof DatePagerAdapter) {
            // With no pending date, page stays -1 and no jump is made.
            int page = -1;
            if (date != null) {
                page = selectDate(date, pendingYear, pendingMonth, ((DatePagerAdapter) adapter));
            }
            super.setAdapter(adapter);
            // Only a positive page triggers setCurrentItem. Both 0 and -1 leave the pager where
            // setAdapter puts it.
            if (page > 0) {
                setCurrentItem(page);
            }
        } else {
            // Any other adapter type throws, and so does null, since instanceof is false for it.
            throw new IllegalArgumentException("Only DatePagerAdapter be accepted!!!");
        }
    }

    public void setDate(Date date, int year, int month) {
        // A null adapter sends selectDate into its storing branch. The date only takes effect on
        // the next setAdapter call.
        selectDate(date, year, month, null);
    }

    private int selectDate(Date date, int year, int month, DatePagerAdapter adapter) {
        if (adapter != null && date != null) {
            // The adapter sets its range around the date and returns the page index that holds it.
            // The listener is then told that page, the page count and that page's date.
            int page = adapter.setDateRange(date, year, month);
            setCurrentItem(page);
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageSelected(page,adapter.getCount(), adapter.getDate(page));
            }
            return page;
        } else {
            this.date = date;
            this.pendingYear = year;
            this.pendingMonth = month;
            return -1;
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public interface OnPageSelectedListener{
        public void onPageSelected(int position, int count, Date date);
    }

    class DatePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    public interface OnPageRefreshListener {
        public void onPageRefresh();
    }
}
