/*
 * Image view that pulses without end, scaling up and fading, then back, while it is visible and
 * attached. The scale target, alpha target and leg duration can come from BreathingView XML
 * attributes, and the animator is built and started during construction. Visibility and attach
 * events cancel it, which resets alpha and scale to 1 through the cancel listener, or restart it
 * from the beginning.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

/**
 * BreathingImageView
 */
public class NLBreathingImageView extends AppCompatImageView {

    private ObjectAnimator animator;
    /**
     * These are the defaults when XML omits an attribute: scale goes from 1 to 1.2 and alpha from
     * 1 to 0.6, at 1500 ms per leg.
     */
    private float scaleTo = 1.2f;
    private float alphaTo = 0.6f;
    private int duration = 1500;


    public NLBreathingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLBreathingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Both constructors call this once per view, and both branches end by starting the animator,
     * even when attrs is null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            createAndStartAnimator();
            return;
        }

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BreathingView, 0, 0);
        if (typedArray.hasValue(R.styleable.BreathingView_scaleTo)) {
            scaleTo = typedArray.getFloat(R.styleable.BreathingView_scaleTo, 1.2f);
        }
        if (typedArray.hasValue(R.styleable.BreathingView_alphaTo)) {
            alphaTo = typedArray.getFloat(R.styleable.BreathingView_alphaTo, 0.6f);
        }
        if (typedArray.hasValue(R.styleable.BreathingView_duration)) {
            duration = typedArray.getInteger(R.styleable.BreathingView_duration, 1500);
        }

        // The array is recycled before the animator starts, since its values are already copied
        // into the fields.
        typedArray.recycle();
        createAndStartAnimator();
    }

    private void createAndStartAnimator() {
        animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scaleTo),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scaleTo),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, alphaTo));
        animator.setDuration(duration);
        // INFINITE with REVERSE alternates direction: with the defaults the view grows to 1.2 and
        // fades to 0.6 over 1500 ms, then returns to 1 over the next 1500 ms, repeating for as
        // long as it is not cancelled.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel leaves the properties at whatever mid-animation values they had, so they
                // are reset here to the resting state.
                NLBreathingImageView.this.setAlpha(1f);
                NLBreathingImageView.this.setScaleX(1f);
                NLBreathingImageView.this.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * animator stays null until createAndStartAnimator runs, so visibility callbacks that arrive
     * earlier do nothing.
     */
    public void pauseBreathing() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void resumeBreathing() {
        // The isRunning check keeps an animation that is already playing from restarting;
        // otherwise start begins again from scale 1 and alpha 1.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView,
                                       int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            resumeBreathing();
        } else {
            pauseBreathing();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseBreathing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeBreathing();
    }
}
