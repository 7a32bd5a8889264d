package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.garlavo.android.nlwidgetkit.behavior.animators.AlphaAnimatorFactory;

/**
 * <p>Behavior which hides/shows the target {@code V} via alpha in response to vertical scrolling.</p>
 *
 * <p>This should be set as the {@link CoordinatorLayout.Behavior} of the widget that you
 * wish to hide/show. The view it's set on this is used to respond to the {@code Snackbar} being
 * shown.</p>
 *
 */
@SuppressWarnings("unused")
public class BottomViewAlphaBehavior extends ReactingScrollingBehavior {

    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

    public BottomViewAlphaBehavior() {
        super();
    }

    public BottomViewAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always true, so animate() also attaches the listener that moves the snackbar and FAB
     * margins.
     */
    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    /**
     * Direction -1 runs alpha from 0 to 1. Any other value runs it from 1 to 0.
     */
    @Override
    protected ObjectAnimator createAnimator(View child, int direction) {
        final ObjectAnimator animator;
        if (direction == -1) {
            animator = AlphaAnimatorFactory.createAlphaAnimator(child, 0.0f, 1.0f);
        } else {
            animator = AlphaAnimatorFactory.createAlphaAnimator(child, 1.0f, 0.0f);
        }
        return animator;
    }
}
