/*
 * Player container placed inside a CoordinatorLayout that also acts as a FullScreenManager
 * observer. It swaps out its CoordinatorLayout behavior while full screen and restores it
 * afterwards. setLayoutParams captures the params and their current behavior. onFullScreenChanged
 * then switches between that saved behavior and a NoBehavior that overrides nothing.
 */
package com.garlavo.app.core.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlavo.media.control.assist.FullScreenManager;

public class NeuPlayerFrameLayout extends RelativeLayout implements FullScreenManager.FullScreenObserver {

    private CoordinatorLayout.LayoutParams layoutParams;

    private final CoordinatorLayout.Behavior noBehavior = new NoBehavior();

    private CoordinatorLayout.Behavior originalBehavior;

    public NeuPlayerFrameLayout(Context context) {
        super(context);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // The cast requires CoordinatorLayout params, and any other params type throws
        // ClassCastException. The params and behavior are captured again on every call, so the
        // saved behavior always comes from the latest params.
        layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        originalBehavior = layoutParams.getBehavior();

    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        // Does nothing before layout params are set, or when those params had no behavior.
        if(layoutParams == null || originalBehavior == null) {
            return;
        }

        if(fullscreen) {
            layoutParams.setBehavior(noBehavior);
        } else {
            layoutParams.setBehavior(originalBehavior);
        }
    }

    /**
     * Overrides nothing, so only the base Behavior defaults apply while full screen.
     */
    private static class NoBehavior extends CoordinatorLayout.Behavior<View> {}

}
