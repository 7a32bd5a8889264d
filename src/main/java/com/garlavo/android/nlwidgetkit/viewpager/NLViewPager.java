/*
 * A ViewPager that supports cyclic adapters padded with placeholder pages at both ends, keeps a
 * linked NLPagerDotsView in step, and reports selection changes to the items of selectable
 * adapters. selectedPosition is the shared state: setAdapter() resets it, the page listener added
 * in each constructor updates it and jumps off placeholders, and a delayed main-thread task reads
 * it 300 ms later. On each change, the item at the previous position gets onSelected(). After the
 * delay, the item at the current position gets onDeselected().
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * <b>Description:</b>
 * 支持循环 adapter 以及与 NLPagerDotsView 联动的 ViewPager
 */
public class NLViewPager extends ViewPager{

    /**
     * Page position in adapter terms; with a cyclic adapter it starts at 1, the first real page.
     */
    private int selectedPosition = 0;
    /**
     * Cached copy of the adapter, read back from the superclass after setAdapter().
     */
    private PagerAdapter adapter;

    private NLPagerDotsView dotsView;

    public NLViewPager(Context context) {
        super(context);
        addPageListener();
    }

    public NLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPageListener();
    }

    /**
     * 设置 adapter，循环 adapter 从位置 1 开始
     * @param adapter 实例化后的 adapter
     */
    @Override
    public void setAdapter(PagerAdapter adapter){
        // selectedPosition is set before setCurrentItem(1), so a selection callback for page 1
        // matches it and returns early in the listener.
        super.setAdapter(adapter);
        this.adapter = getAdapter();
        if(this.adapter instanceof INLBasePagerCyclicAdapterWrapper){
            selectedPosition = 1;
            setCurrentItem(1);
        }
        // The delayed callback fires only if selectedPosition is still the starting position
        // (0, or 1 with a cyclic adapter) after 300 ms.
        scheduleSelection(true);
    }

    /**
     * Each call posts a new task on the main looper. Rapid page changes therefore queue one task
     * each, and every task reads selectedPosition when it runs, not when it was posted.
     */
    private void scheduleSelection(final boolean fromAdapter){
        if(adapter instanceof INLPagerSelectableAdapter) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fromAdapter && selectedPosition != (adapter instanceof INLBasePagerCyclicAdapterWrapper ? 1 : 0)) return;
                    INLPagerItem item = ((INLPagerSelectableAdapter) adapter).getPagerItem(selectedPosition);
                    if (item != null) {
                        item.onDeselected();
                    }
                }
            }, 300L);
        }
    }

    private void addPageListener() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(adapter == null) return;
                // 循环 adapter 的首尾两页为占位页，跳转到对应的真实页
                if(adapter instanceof INLBasePagerCyclicAdapterWrapper){
                    // Example with 3 real pages and 5 adapter pages: reaching position 0 jumps to
                    // 3, the last real page, and reaching 4 jumps to 1, both without animation.
                    if(position == 0){
                        setCurrentItem(adapter.getCount()-(1+1), false);
                    }else if(position == adapter.getCount()-1){
                        setCurrentItem(1, false);
                    }
                }
                // Selecting the current page again changes nothing.
                if (position == selectedPosition) return;

                if(dotsView != null){
                    // Dots show the real page index from the cyclic wrapper, or the raw position
                    // for other adapters.
                    dotsView.setCurrentPage(adapter instanceof INLBasePagerCyclicAdapterWrapper ? ((INLBasePagerCyclicAdapterWrapper)adapter).getRealPosition(position) : position);
                }

                if(adapter instanceof INLPagerSelectableAdapter){
                    // Placeholder positions stop here, so selectedPosition is never set to a
                    // placeholder while the adapter is selectable.
                    if(adapter instanceof INLBasePagerCyclicAdapterWrapper && (position == 0 || position == adapter.getCount()-1)) return;
                    // Skips the callback for the previous item when the stored position lies
                    // outside the adapter's current range.
                    if(!(selectedPosition<0 || selectedPosition >= adapter.getCount())) {
                        INLPagerItem item = ((INLPagerSelectableAdapter) adapter).getPagerItem(selectedPosition);
                        if (item != null) {
                            item.onSelected();
                        }
                    }

                }

                selectedPosition = position;
                scheduleSelection(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Falls back to the superclass adapter when the cached one is not set yet; returns null for
     * adapters that are not selectable.
     */
    public INLPagerItem getCurrentSelectedPage(){
        if(adapter == null){
            adapter = getAdapter();
        }
        if (adapter instanceof INLPagerSelectableAdapter) {
            return ((INLPagerSelectableAdapter) adapter).getPagerItem(
                    selectedPosition);
        }
        return null;
    }

    /**
     * 设置关联的 NLPagerDotsView 的逻辑
     * @param dotsView  要关联的 NLPagerDotsView
     */
    public void setDotsView(NLPagerDotsView dotsView) {
        if(dotsView == null) return;
        this.dotsView = dotsView;
        // Needs an adapter already set: with none, getAdapter() is null, fails the instanceof
        // check, and getCount() throws a NullPointerException. A cyclic adapter reports its real
        // page count, so placeholders get no dot.
        this.dotsView.setTotalPage((getAdapter() instanceof INLBasePagerCyclicAdapterWrapper) ? ((INLBasePagerCyclicAdapterWrapper) getAdapter()).getRealCount() : getAdapter().getCount());
    }

}
