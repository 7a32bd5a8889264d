package com.garlavo.android.nlwidgetkit.behavior.animators;

import android.animation.ObjectAnimator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Static factory for animators of a view's alpha
 */
public class AlphaAnimatorFactory {
    /**
     * One interpolator instance is shared by every animator this factory creates.
     */
    private final static Interpolator interpolator = new LinearOutSlowInInterpolator();

    /**
     * Creates an ObjectAnimator to animate the Alpha of the given view
     *
     * @param target View to animate
     * @param start  Starting alpha value
     * @param end    Ending alpha value
     * @return ObjectAnimator
     */
    public static ObjectAnimator createAlphaAnimator(View target, float start, float end) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.ALPHA, start, end);
        // Fixed 300 ms, the same as TranslationAnimatorFactory, so a paired fade and slide finish
        // together.
        anim.setDuration(300);
        anim.setInterpolator(interpolator);
        return anim;
    }
}
