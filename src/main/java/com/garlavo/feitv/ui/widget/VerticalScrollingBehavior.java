/*
 * Base CoordinatorLayout behavior that turns nested vertical scrolls and flings into simpler
 * callbacks for subclasses. It accepts a nested scroll only when the vertical axis is involved.
 * For the pre-scroll and post-scroll phases it keeps separate running totals and last-reversal
 * directions. A total is reset to zero when the scroll reverses sign across it, and the direction
 * is passed to the abstract onVertical methods. A fling sets the pre-scroll direction from the
 * sign of its velocity and returns the subclass's result.
 */
package com.garlavo.feitv.ui.widget;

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
     * Running sum of dyUnconsumed since the last change of sign.
     */
    private int totalScrollY = 0;
    private int totalPreScrollY = 0;
    /**
     * Becomes 1 or -1 at the first reversal and stays 0 until then, because a total of zero never
     * triggers the reset.
     */
    private int scrollDirectionY = 0;
    private int preScrollDirectionY = 0;

    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View target, View directTargetChild, int axes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, target, directTargetChild, axes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                                       V child, View target,
                                       int dxConsumed, int dyConsumed,
                                       int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // For example, a total of -30 with dyUnconsumed 10 resets the total to 0 and the direction
        // to 1, and the total then becomes 10; further scrolling the same way only adds to it.
        if (dyUnconsumed > 0 && totalScrollY < 0) {
            totalScrollY = 0;
            scrollDirectionY = 1;
        } else if (dyUnconsumed < 0 && totalScrollY > 0) {
            totalScrollY = 0;
            scrollDirectionY = -1;
        }
        totalScrollY += dyUnconsumed;
        // dyConsumed is what the target already scrolled, while totalScrollY counts only what it
        // left over.
        onVerticalScrolled(coordinatorLayout, child, scrollDirectionY, dyConsumed, totalScrollY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Same reversal rule as onNestedScroll, but applied to the raw dy before the target
        // scrolls, with its own total and direction.
        if (dy > 0 && totalPreScrollY < 0) {
            totalPreScrollY = 0;
            preScrollDirectionY = 1;
        } else if (dy < 0 && totalPreScrollY > 0) {
            totalPreScrollY = 0;
            preScrollDirectionY = -1;
        }
        totalPreScrollY += dy;
        // Subclasses may write into consumed to take part of dy before the target scrolls.
        onVerticalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirectionY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        // The value super returns is ignored; only the subclass's answer is returned.
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A zero velocity counts as -1, and this direction stays until the next pre-scroll
        // reversal changes it.
        preScrollDirectionY = velocityY > 0 ? 1 : -1;
        return onVerticalFling(coordinatorLayout, child, target, velocityX, velocityY, preScrollDirectionY);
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
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // When the vertical bit is clear this returns false, and CoordinatorLayout sends this
        // behavior no further callbacks for that scroll.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Source-only marker for direction parameters; it declares no allowed values, and the code
     * passes 1, -1 or 0.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection {
    }

    /**
     * Called after each nested scroll with the post-scroll direction and the running unconsumed
     * total.
     */
    public abstract void onVerticalScrolled(CoordinatorLayout coordinatorLayout, V child,
                                    @ScrollDirection int scrollDirection, int dyConsumed, int totalScrollY);

    public abstract void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child,
                                    View target, int dx, int dy, int[] consumed, @ScrollDirection int scrollDirection);

    /**
     * Its result becomes onNestedFling's return value, which reports to CoordinatorLayout whether
     * the fling was consumed.
     */
    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child,
                                               View target, float velocityX, float velocityY, @ScrollDirection int scrollDirection);
}
