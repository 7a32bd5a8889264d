/*
 * CoordinatorLayout behavior that slides a bottom bar off-screen when content scrolls or flings
 * downward and brings it back when content moves upward, while keeping a Snackbar and a
 * FloatingActionButton clear of it. The VerticalScrollingBehavior base supplies the scroll
 * direction; a downward move animates translationY to the bar's height, and an upward move
 * animates it to 0. onDependentViewChanged records any Snackbar or FAB dependency, and their
 * bottom margins are recomputed from the bar's current translationY on each animation frame. A
 * layout listener on the snackbar adds the snackbar's visible height to the FAB margin, so the FAB
 * sits above both.
 */
package com.garlavo.feitv.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {

    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    /**
     * Holds -1 until the height of the first snackbar seen is recorded.
     */
    private int snackbarHeight = -1;
    /**
     * True while the bar is moved out; it stops repeated scroll events in one direction from
     * restarting the animation.
     */
    private boolean hidden = false;
    /**
     * Created once for the first child and reused on KitKat and later; the ObjectAnimator below
     * serves older versions.
     */
    private ViewPropertyAnimatorCompat translationAnimator;
    private ObjectAnimator translationYAnimator;
    private boolean animationEnabled = true;
    private Snackbar.SnackbarLayout snackbarLayout;
    private float snackbarOffset;
    private FloatingActionButton floatingButton;
    private float fabOffset;
    /**
     * The bottom margin the FAB had when it was first found; it is the base for every FAB margin
     * computed here.
     */
    private float fabBaseMargin;
    /**
     * Extra FAB lift for the visible part of the snackbar, set by updateFabMargin.
     */
    private float fabSnackbarShift;
    /**
     * Ensures fabBaseMargin is captured only once, before this class starts changing the FAB
     * margin.
     */
    private boolean fabMarginSaved;

    public BottomNavigationBehavior() {
        super();
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, V child, View target) {
        return super.layoutDependsOn(coordinatorLayout, child, target);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);

    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // Snackbar and FAB tracking run before the base class handles the change; each of them
        // ignores dependencies of other types.
        onSnackbarLayout(child, dependency);

        onFabFound(dependency);

        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onVerticalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection) {
        // Only the direction is used here; dx, dy and consumed are left untouched, so the bar
        // never consumes any scroll.
        onScrollDirectionChanged(child, scrollDirection);
    }

    /**
     * Shows the view when scrolling up (-1) and hides it when scrolling down (1).
     * @param child view associated with the behavior
     * @param scrollVerticalDirection the direction on Y-axis
     */
    private void onScrollDirectionChanged(V child, int scrollVerticalDirection) {

        // Example: with a bar height of 56, a downward event while hidden is false sets hidden and
        // animates to 56, fully below the resting place; a second downward event does nothing
        // until an upward event resets the flag.
        if (scrollVerticalDirection == -1 && hidden) {
            hidden = false;
            animateTranslation(child, 0, false, true);
        } else if (scrollVerticalDirection == 1 && !hidden) {
            hidden = true;
            animateTranslation(child, child.getHeight(), false, true);
        }
    }

    @Override
    protected boolean onVerticalFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int verticalDirection) {
        onScrollDirectionChanged(child, verticalDirection);
        // Reports the fling as handled after reacting to its direction.
        return true;
    }

    @Override
    public void onVerticalScrolled(CoordinatorLayout coordinatorLayout, V child, int verticalDirection, int type, int scrolled) {

    }

    private void animateTranslation(final V child, final int translationY, boolean forceAnimation,
                                    boolean bottomNavigationBar) {
        // forceAnimation overrides animationEnabled; every call in this class passes false
        // together with bottomNavigationBar true, which gives a 300 ms duration.
        if (!animationEnabled && !forceAnimation) {
            return;
        }
        // ViewPropertyAnimatorCompat update listeners only work from KitKat onward, so older
        // versions use a fresh ObjectAnimator whose listener drives the same margin updates.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            animateTranslationY(child, translationY, bottomNavigationBar);
            translationYAnimator.start();
        } else {
            prepareTranslationAnimator(child, bottomNavigationBar);
            translationAnimator.translationY(translationY).start();
        }
    }

    private void prepareTranslationAnimator(final V child, boolean bottomNavigationBar) {
        // The animator stays bound to the child passed on the first call; later calls only reset
        // the duration and cancel any running animation, so the new target starts from the current
        // position.
        if (translationAnimator == null) {
            this.translationAnimator = ViewCompat.animate(child);
            translationAnimator.setDuration(bottomNavigationBar ? 300 : 0);
            translationAnimator.setUpdateListener(this::onTranslationUpdated);
            translationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            translationAnimator.setDuration(bottomNavigationBar ? 300 : 0);
            translationAnimator.cancel();
        }
    }

    final void onTranslationUpdated(View view) {
        updateViewMargins(view);
    }

    private void updateViewMargins(View child) {
        if (snackbarLayout != null && snackbarLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The snackbar's bottom margin is the visible part of the bar: with a height of 56,
            // translationY 0 gives 56, and translationY 56 (hidden) gives 0.
            snackbarOffset = child.getMeasuredHeight() - child.getTranslationY();

            ViewGroup.MarginLayoutParams snackLayoutParam =
                    (ViewGroup.MarginLayoutParams) snackbarLayout.getLayoutParams();
            int snackLeftMargin = snackLayoutParam.leftMargin;
            int snackTopMargin = snackLayoutParam.topMargin;
            int snackRightMargin = snackLayoutParam.rightMargin;
            int snackBottomMargin = (int) snackbarOffset;
            snackLayoutParam.setMargins(snackLeftMargin, snackTopMargin, snackRightMargin, snackBottomMargin);
            snackbarLayout.requestLayout();

        }

        if (floatingButton != null && floatingButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams fabLayoutParam = (ViewGroup.MarginLayoutParams) floatingButton.getLayoutParams();
            int fabLeftMargin = fabLayoutParam.leftMargin;
            int fabTopMargin = fabLayoutParam.topMargin;
            int fabRightMargin = fabLayoutParam.rightMargin;
            // Example: a base margin of 72, translationY of 56 and no snackbar give 72 - 56 + 0 =
            // 16; the (int) cast below truncates fractional frame values.
            fabOffset = fabBaseMargin - child.getTranslationY() + fabSnackbarShift;
            int fabBottomMargin = (int) fabOffset;
            fabLayoutParam.setMargins(fabLeftMargin, fabTopMargin, fabRightMargin, fabBottomMargin);
            floatingButton.requestLayout();
        }
    }

    private void animateTranslationY(final V child, final int translationY, final boolean bottomNavigationBar) {
        if (translationYAnimator != null) {
            translationYAnimator.cancel();
        }
        // A new animator is built each time, running from the current translationY to the target;
        // the previous animator is cancelled first so two animators never compete for the
        // property.
        translationYAnimator = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, translationY);
        translationYAnimator.setDuration(bottomNavigationBar ? 300 : 0);
        translationYAnimator.setInterpolator(INTERPOLATOR);
        translationYAnimator.addUpdateListener((animator) -> {
            onAnimatedTranslation(child, animator);
        });
    }

    private void onAnimatedTranslation(View child, ValueAnimator valueAnimator) {
        // Unchecked cast; the listener only ever receives the child it was built for.
        applyAnimatedMargins(((V) child), valueAnimator);
    }

    /**
     * Uses the same margin math as updateViewMargins and reads the child's translationY rather
     * than the animator's value.
     */
    private void applyAnimatedMargins(V child, ValueAnimator valueAnimator) {


        if (snackbarLayout != null && snackbarLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            snackbarOffset = child.getMeasuredHeight() - child.getTranslationY();

            ViewGroup.MarginLayoutParams snackLayoutParam = (ViewGroup.MarginLayoutParams)
                    snackbarLayout.getLayoutParams();
            int snackLeftMargin = snackLayoutParam.leftMargin;
            int snackTopMargin = snackLayoutParam.topMargin;
            int snackRightMargin = snackLayoutParam.rightMargin;
            int snackBottomMargin = (int) snackbarOffset;
            snackLayoutParam.setMargins(snackLeftMargin, snackTopMargin, snackRightMargin, snackBottomMargin);
            snackbarLayout.requestLayout();

        }

        if (floatingButton != null && floatingButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams fabLayoutParam = (ViewGroup.MarginLayoutParams) floatingButton.getLayoutParams();
            int fabLeftMargin = fabLayoutParam.leftMargin;
            int fabTopMargin = fabLayoutParam.topMargin;
            int fabRightMargin = fabLayoutParam.rightMargin;
            fabOffset = fabBaseMargin - child.getTranslationY() + fabSnackbarShift;
            int fabBottomMargin = (int) fabOffset;
            fabLayoutParam.setMargins(fabLeftMargin, fabTopMargin, fabRightMargin, fabBottomMargin);
            floatingButton.requestLayout();
        }
    }

    public void onSnackbarLayout(View child, View dependency) {
        if (dependency != null && dependency instanceof Snackbar.SnackbarLayout) {
            // Identity check, so the layout listener is added once per snackbar instance rather
            // than on every dependency change.
            boolean newSnackbar = snackbarLayout != dependency;
            snackbarLayout = (Snackbar.SnackbarLayout) dependency;
            if (newSnackbar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                snackbarLayout.addOnLayoutChangeListener((View v, int left, int top, int right,
                                                              int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                    onFabLayoutChange(child, v, left, top, right,
                            bottom, oldLeft, oldTop, oldRight, oldBottom);
                });
            }

            if (snackbarHeight == -1) {
                snackbarHeight = dependency.getHeight();
            }
            // Places the snackbar just above the visible part of the bar, using the same formula
            // as the animation frames.
            int marginBottom = (int) (child.getMeasuredHeight() -
                    child.getTranslationY());
            // Below Lollipop there is no elevation, so the bar is moved to the end of the drawing
            // order to stay above the snackbar.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                child.bringToFront();
            }

            if (dependency.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dependency
                        .getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                        marginBottom);
                dependency.requestLayout();
            }

        }
    }

    final void onFabLayoutChange(View child, View dependency, int left, int top, int right,
                                 int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateFabMargin(child, dependency, bottom, oldLeft);
    }

    private void updateFabMargin(View child, View dependency, int bottom, int oldLeft) {

        if (floatingButton != null && floatingButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams fabLayoutParam = (ViewGroup.MarginLayoutParams) floatingButton.getLayoutParams();
            int fabLeftMargin = fabLayoutParam.leftMargin;
            int fabTopMargin = fabLayoutParam.topMargin;
            int fabRightMargin = fabLayoutParam.rightMargin;
            // This is the snackbar's visible height: a snackbar laid out with bottom 548 and getY
            // 548 (still slid down) gives 0, while getY 500 gives 48 and lifts the FAB by 48.
            fabSnackbarShift = bottom - dependency.getY();
            fabOffset = fabBaseMargin - child.getTranslationY() + fabSnackbarShift;
            int fabBottomMargin = (int) fabOffset;

            fabLayoutParam.setMargins(fabLeftMargin, fabTopMargin, fabRightMargin, fabBottomMargin);
            floatingButton.requestLayout();
        }
    }

    public void onFabFound(View dependency) {
        if (dependency != null && dependency instanceof FloatingActionButton) {
            floatingButton = (FloatingActionButton) dependency;
            // The margin is saved only the first time, since later values already include shifts
            // applied by this class.
            if (!fabMarginSaved && dependency.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                fabMarginSaved = true;
                fabBaseMargin = ((ViewGroup.MarginLayoutParams) dependency.getLayoutParams()).bottomMargin;
            }
        }
    }
}
