/*
 * Animates the child when the reported scroll direction changes, and keeps a Snackbar and
 * FloatingActionButton placed against the child's current translation. VerticalScrollingBehavior
 * turns nested pre-scroll and fling events into a direction and calls onPreScroll or onFling, and
 * both go through animate, which gets its animator from the subclass. The dependency callbacks
 * record the Snackbar, its layout listener and the FAB's base bottom margin. The animator's update
 * listener reads that state on every frame to rewrite both views' bottom margins.
 */
package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ReactingScrollingBehavior<V extends View> extends VerticalScrollingBehavior<V> {

    /**
     * Most recent animator; it is cancelled before a new one replaces it.
     */
    private ObjectAnimator animator;
    /**
     * Toggled by animate: direction -1 clears it and 1 sets it. Because it starts false, a first
     * event with direction -1 is ignored.
     */
    private boolean visible = false;
    private int snackbarHeight = -1;
    /**
     * Set once the FAB's base bottom margin is captured, so margins this class writes later are
     * never read back as the base.
     */
    private boolean fabMarginSet = false;
    private float snackbarTranslation = 0;
    private float fabTranslation = 0;
    private float fabBaseMargin = 0;
    /**
     * Extra FAB margin computed by the Snackbar's layout listener; set back to 0 when that
     * Snackbar is removed.
     */
    private float fabSnackbarOffset = 0;
    private FloatingActionButton fab;
    private Snackbar.SnackbarLayout snackbarLayout;
    private View.OnLayoutChangeListener snackbarLayoutListener;

    public ReactingScrollingBehavior() {
        super();
    }

    public ReactingScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        // Only removal of the tracked Snackbar clears state. Its listener is detached so the old
        // view no longer rewrites the FAB margin.
        if (dependency == snackbarLayout) {
            if (snackbarLayoutListener != null) {
                snackbarLayout.removeOnLayoutChangeListener(snackbarLayoutListener);
                snackbarLayoutListener = null;
            }
            snackbarLayout = null;
            fabSnackbarOffset = 0;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // Snackbar and FAB state is updated before delegating; a dependency that is neither type
        // changes nothing.
        updateSnackbar(child, dependency);
        updateFab(dependency);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onScrolled(CoordinatorLayout parent, V child, @ScrollDirection int direction, int currentOverScroll, int totalOverScroll) {
        // Empty here. We are handling animation triggering within onPreScroll and onFling
    }

    @Override
    public void onPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed, @ScrollDirection int scrollDirection) {
        animate(child, scrollDirection);
    }

    @Override
    protected boolean onFling(CoordinatorLayout parent, V child, View target, float velocityX, float velocityY, @ScrollDirection int scrollDirection) {
        animate(child, scrollDirection);
        // Returning true reports the fling as consumed to CoordinatorLayout.
        return true;
    }

    private void animate(V child, @ScrollDirection int scrollDirection) {
        // An animation starts only when the direction differs from the flag. Repeated events in
        // one direction, and direction 0, return early. Example: with the flag false, -1 returns
        // and 1 sets the flag and animates.
        if (scrollDirection == -1 && visible) {
            visible = false;
        } else if (scrollDirection == 1 && !visible) {
            visible = true;
        } else {
            return;
        }

        // Cancelling first keeps two animators from driving the child at the same time.
        if (animator != null) {
            animator.cancel();
        }

        animator = createAnimator(child, scrollDirection);
        // The margin sync is attached only when the subclass returns true; the animator starts
        // either way.
        if (shouldAnimate()) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (snackbarLayout != null && snackbarLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        // The bottom margin is the child's measured height minus its translationY,
                        // so height 56 with translationY 20 gives a margin of 36.
                        snackbarTranslation = child.getMeasuredHeight() - child.getTranslationY();
                        final ViewGroup.MarginLayoutParams snackbarParams = (ViewGroup.MarginLayoutParams) snackbarLayout
                                .getLayoutParams();
                        snackbarParams.setMargins(
                                snackbarParams.leftMargin,
                                snackbarParams.topMargin,
                                snackbarParams.rightMargin,
                                (int) snackbarTranslation
                        );
                        snackbarLayout.requestLayout();
                    }
                    if (fab != null && fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        final ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fab
                                .getLayoutParams();
                        // Example: base 72, translationY 56 and offset 0 give 16; with a Snackbar
                        // offset of 48 the margin becomes 64.
                        fabTranslation = fabBaseMargin - child.getTranslationY() + fabSnackbarOffset;
                        fabParams.setMargins(
                                fabParams.leftMargin,
                                fabParams.topMargin,
                                fabParams.rightMargin,
                                (int) fabTranslation
                        );
                        fab.requestLayout();
                    }
                }
            });
        }
        animator.start();
    }

    private void updateSnackbar(View child, View dependency) {
        if (dependency != null && dependency instanceof Snackbar.SnackbarLayout) {
            // The identity check attaches the layout listener once per Snackbar instance, and only
            // on KitKat or later.
            final boolean newSnackbar = snackbarLayout != dependency;
            snackbarLayout = (Snackbar.SnackbarLayout) dependency;
            if (newSnackbar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                snackbarLayoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top,
                                               int right, int bottom, int oldLeft,
                                               int oldTop, int oldRight, int oldBottom) {
                        if (fab != null && fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            final ViewGroup.MarginLayoutParams fabParams = (ViewGroup.MarginLayoutParams) fab
                                    .getLayoutParams();
                            // The offset is the listener's layout bottom minus the view's current
                            // Y: bottom 1920 with Y 1872 gives 48, which is added to the FAB
                            // margin.
                            fabSnackbarOffset = bottom - view.getY();
                            fabTranslation = fabBaseMargin - child.getTranslationY() + fabSnackbarOffset;
                            fabParams.setMargins(
                                    fabParams.leftMargin,
                                    fabParams.topMargin,
                                    fabParams.rightMargin,
                                    (int) fabTranslation
                            );
                            fab.requestLayout();
                        }
                    }
                };
                snackbarLayout.addOnLayoutChangeListener(snackbarLayoutListener);
            }
            // Taken from the first Snackbar only; later Snackbars keep that first height.
            if (snackbarHeight == -1) {
                snackbarHeight = dependency.getHeight();
            }
            int bottomMargin = (int) (child.getMeasuredHeight() - child.getTranslationY());
            // Before Lollipop there is no elevation-based drawing order, so the child is moved to
            // the end of the parent's drawing order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                child.bringToFront();
            }

            // The Snackbar's bottom margin uses the same height-minus-translation rule as the
            // animator listener.
            if (dependency.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams snackbarParams = (ViewGroup.MarginLayoutParams) dependency
                        .getLayoutParams();
                snackbarParams.setMargins(
                        snackbarParams.leftMargin,
                        snackbarParams.topMargin,
                        snackbarParams.rightMargin,
                        bottomMargin
                );
                dependency.requestLayout();
            }
        }
    }

    private void updateFab(View dependency) {
        if (dependency != null && dependency instanceof FloatingActionButton) {
            fab = (FloatingActionButton) dependency;
            // The base is read from the first FAB seen only, before this class starts rewriting
            // its margin; later FABs replace the field but keep that base.
            if (!fabMarginSet && dependency.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                fabMarginSet = true;
                final ViewGroup.MarginLayoutParams fabLP = (ViewGroup.MarginLayoutParams) dependency
                        .getLayoutParams();
                fabBaseMargin = fabLP.bottomMargin;
            }
        }
    }

    /**
     * Gets the direction, -1 or 1, that changed the flag; animate starts the returned animator.
     */
    protected abstract ObjectAnimator createAnimator(V child, @ScrollDirection int direction);

    /**
     * When this returns false, animations run without touching the Snackbar or FAB margins.
     */
    protected abstract boolean shouldAnimate();
}
