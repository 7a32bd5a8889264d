/*
 * Adds a pulsing effect to NLProgressBar by scaling the view down to 65% and back, in a loop,
 * while it is attached to a window. The animator is built in onInitialize, started on attach and
 * cancelled on detach. This class listens to the animator only to restore full scale when it is
 * cancelled.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NLBreathingProgressBar extends NLProgressBar
        implements Animator.AnimatorListener {

    private ObjectAnimator animator;

    public NLBreathingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLBreathingProgressBar(Context context) {
        super(context);
    }

    public NLBreathingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();

        //create a breathing animation
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 0.65F);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 0.65F);
        animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXPropertyValuesHolder,
                scaleYPropertyValuesHolder);
        // Each shrink or grow half lasts 600ms; REVERSE mode with infinite repeats makes the
        // animation go back and forth.
        animator.setDuration(600);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
                animator.removeAllListeners();
            }
            // Listeners are removed on detach, so this listener is re-added on every attach.
            animator.addListener(this);
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancel runs before the listeners are removed, so onAnimationCancel still fires and
            // resets the scale to 1.
            animator.cancel();
            animator.removeAllListeners();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
