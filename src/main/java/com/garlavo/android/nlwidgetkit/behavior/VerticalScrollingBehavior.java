/*
 * Reduces CoordinatorLayout nested scroll and fling callbacks to a direction of 1 or -1 and passes
 * it to three abstract hooks. Unconsumed scroll and pre-scroll deltas each keep a running total. A
 * total resets to zero when a new delta's sign turns against it, and that is when the stored
 * direction flips. The pre-scroll direction and the fling direction share one field, so a fling
 * overwrites the value later pre-scrolls start from.
 */
package com.garlavo.android.nlwidgetkit.behavior;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Both totals start at -1, so a first positive delta resets the total and sets direction 1,
     * while a first negative delta leaves the direction at 0.
     */
    private int accumulatedScroll = -1;
    private int accumulatedPreScroll = -1;
    /**
     * Stays 0 until a first positive delta arrives, and the hooks receive 0 until then.
     */
    private int scrollDirection = 0;
    private int flingDirection = 0;

    public VerticalScrollingBehavior() {
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts any nested scroll whose axes include vertical; scrolls that are only horizontal
        // never reach the hooks.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Example: total -1 and dy 10 reset the total to 0 and set direction 1, giving a total of
        // 10. Then dy -5 finds a positive total, so it resets again, sets direction -1 and leaves
        // -5.
        if (dyUnconsumed > 0 && accumulatedScroll < 0) {
            accumulatedScroll = 0;
            scrollDirection = 1;
        } else {
            if (dyUnconsumed < 0 && accumulatedScroll > 0) {
                accumulatedScroll = 0;
                scrollDirection = -1;
            }
        }
        accumulatedScroll += dyUnconsumed;
        // The fourth argument is dyConsumed and the fifth is the running unconsumed total.
        onScrolled(coordinatorLayout, child, scrollDirection, dyConsumed, accumulatedScroll);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reset rule as onNestedScroll, applied to the raw pre-scroll dy and stored in
        // flingDirection.
        if (dy > 0 && accumulatedPreScroll < 0) {
            accumulatedPreScroll = 0;
            flingDirection = 1;
        } else {
            if (dy < 0 && accumulatedPreScroll > 0) {
                accumulatedPreScroll = 0;
                flingDirection = -1;
            }
        }
        accumulatedPreScroll += dy;
        onPreScroll(coordinatorLayout, child, target, dx, dy, consumed, flingDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // Only the sign of velocityY counts, and zero velocity counts as -1. The consumed flag and
        // super's result are ignored, and the subclass decides the return value.
        flingDirection = velocityY > 0 ? 1 : -1;
        return onFling(coordinatorLayout, child, target, velocityX, velocityY, flingDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return super.onSaveInstanceState(parent, child);
    }

    public abstract void onPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection);

    public abstract void onScrolled(CoordinatorLayout coordinatorLayout, V child, @ScrollDirection int scrollDirection, int dxConsumed, int totalScroll);

    protected abstract boolean onFling(CoordinatorLayout coordinatorLayout, V child, View target, float velX, float velY, @ScrollDirection int scrollDirection);

    /**
     * Scroll direction: 1 for a positive scroll delta or velocity, -1 for a negative one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection {
    }

}
