/*
 * Builds 300 ms animators of a view's translationY. Every animator it returns shares one static
 * linear-out-slow-in interpolator.
 */
package com.garlavo.android.nlwidgetkit.behavior.animators;

import android.animation.ObjectAnimator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Static factory for animators of a view's translationY
 */
public class TranslationAnimatorFactory {
    private final static Interpolator interpolator = new LinearOutSlowInInterpolator();

    public static ObjectAnimator createTranslationAnimator(View target, int translationY) {
        // Only the end value is given, so the animator starts from the view's translationY at the
        // moment it begins.
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, translationY);
        anim.setDuration(300);
        anim.setInterpolator(interpolator);
        return anim;
    }
}
