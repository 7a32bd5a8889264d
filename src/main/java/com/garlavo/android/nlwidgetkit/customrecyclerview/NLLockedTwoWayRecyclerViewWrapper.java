/*
 * A FrameLayout that holds exactly one RecyclerView and locks its scrolling to one axis as touches
 * pass through. On each move it compares horizontal and vertical travel since touch-down. Once the
 * larger one reaches the touch slop, it enables that axis and disables the other on a layout
 * manager implementing INLLayoutManagerOrientationAware. Events are then dispatched as usual.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager.INLLayoutManagerOrientationAware;

public class NLLockedTwoWayRecyclerViewWrapper extends FrameLayout {

    private RecyclerView recyclerView;
    private int lastTouchX, lastTouchY;
    private int touchSlop;

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public NLLockedTwoWayRecyclerViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    private void initTouchSlop() {
        // The system touch slop scaled for this display, meaning the minimum travel treated as a
        // drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads route through this one, so both the one-child check and the
        // RecyclerView check apply however the child is added.
        if (getChildCount() > 0) {
            throw new IllegalStateException("NLLockedTwoWayRecyclerViewWrapper can host only one direct child");
        }
        if (!(child instanceof RecyclerView)) {
            throw new IllegalStateException("NLLockedTwoWayRecyclerViewWrapper's child has to be exact or subclass of a RecyclerView");
        }
        super.addView(child, index, params);
        this.recyclerView = (RecyclerView) child;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
                // Only a down event updates the reference point, so moves measure total travel
                // since the finger went down.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);

                break;
            case MotionEvent.ACTION_MOVE:
                int newTouchX = (int) (e.getX() + 0.5f);
                int newTouchY = (int) (e.getY() + 0.5f);

                int dx = Math.abs(lastTouchX - newTouchX);
                int dy = Math.abs(lastTouchY - newTouchY);

                if (recyclerView.getLayoutManager() instanceof INLLayoutManagerOrientationAware) {
                    INLLayoutManagerOrientationAware orientationAware = (INLLayoutManagerOrientationAware) recyclerView.getLayoutManager();
                    // Equal travel, or travel below the slop, leaves the axis state unchanged. For
                    // example, with a slop of 16, dx 20 and dy 5 enables only horizontal
                    // scrolling.
                    if (dx > dy && dx >= touchSlop) {
                        orientationAware.setHorizontalScrollingEnabled(true);
                        orientationAware.setVerticalScrollingEnabled(false);
                    } else if (dy > dx && dy >= touchSlop) {
                        orientationAware.setHorizontalScrollingEnabled(false);
                        orientationAware.setVerticalScrollingEnabled(true);
                    }
                }

                break;
        }
        // The event is always passed on; this method never consumes it.
        return super.dispatchTouchEvent(e);
    }

}
