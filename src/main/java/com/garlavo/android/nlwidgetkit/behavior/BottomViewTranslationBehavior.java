package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.behavior.animators.TranslationAnimatorFactory;

/**
 * <p>Behavior which hides/shows the target {@code V} via translation in response to vertical scrolling.</p>
 *
 * <p>This should be set as the {@link CoordinatorLayout.Behavior} of the widget that you
 * wish to hide/show. The view it's set on this is used to respond to the {@code Snackbar} being
 * shown.</p>
 *
 */
@SuppressWarnings("unused")
public class BottomViewTranslationBehavior extends ReactingScrollingBehavior {

    public BottomViewTranslationBehavior() {
        super();
    }

    public BottomViewTranslationBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    /**
     * Direction -1 slides back to 0. Any other value moves down by the view's height, so a 56 px
     * view goes to 56. A view not yet laid out has height 0 and does not move.
     */
    @Override
    protected ObjectAnimator createAnimator(View child, int direction) {
        final int height = child.getHeight();
        final int translation;
        if (direction == -1) {
            translation = 0;
        } else {
            translation = height;
        }
        return TranslationAnimatorFactory.createTranslationAnimator(child, translation);
    }
}
