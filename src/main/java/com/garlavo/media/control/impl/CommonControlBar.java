/*
 * Provides a LinearLayout control bar that shows and hides itself with optional animations. The
 * bar counts as available only when it is both supported and requested visible. Calls to show and
 * hide record the request in showRequested. Changes to the two flags go through updateFlags, which
 * shows or hides the bar when availability flips. pendingChange starts true, so the first show or
 * hide always runs, and until then flag changes leave visibility alone. An animated hide sets GONE
 * in the hide animation's end callback.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonControlBar extends LinearLayout implements VideoController.ControlBar {
    private Animation showAnimation, hideAnimation;

    private boolean supported;
    private boolean requestedVisible;
    private boolean showRequested;
    private boolean pendingChange;

    private boolean visibleNow;

    /**
     * True only while resetAnimation clears an animation, so the end callback this triggers does
     * not hide the bar.
     */
    private boolean clearingAnimation;

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Skipped when the animation was cut off by resetAnimation, or when show was called
            // after the hide started.
            if (!clearingAnimation && !showRequested)
                setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public CommonControlBar(Context context) {
        super(context);
        init(context, null);
    }

    public CommonControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public boolean isAvailable() {
        return supported && requestedVisible;
    }

    @Override
    public void setSupported(boolean supported) {
        if (this.supported != supported)
            updateFlags(supported, requestedVisible);
    }

    @Override
    public void setRequestedVisible(boolean requestedVisible) {
        if (this.requestedVisible != requestedVisible)
            updateFlags(supported, requestedVisible);
    }

    @Override
    public void show(boolean animate) {
        // Remembers the last animate flag so updateVisibility can reuse it when availability later
        // returns.
        visibleNow = animate;

        // A repeated show with nothing pending does nothing.
        if (pendingChange || !showRequested) {
            pendingChange = false;
            showRequested = true;

            if (isAvailable()) {
                showBar(animate);
            } else {
                // A show request while unavailable still makes sure the bar is GONE, with no
                // animation.
                hideBar(false);
            }
        }
    }

    @Override
    public void hide(boolean animate) {
        boolean wasPending = pendingChange;
        if (wasPending || showRequested) {
            pendingChange = false;
            showRequested = false;
            // The first call, made while pendingChange is still true, never animates because the
            // bar has not been shown through these methods yet.
            hideBar(animate && !wasPending);
        }
    }

    public void setShowAnimation(int animationId) {
        setShowAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHideAnimation(int animationId) {
        setHideAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
    }

    public void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
        // Only the hide animation needs the listener, because its end is what sets GONE.
        if (hideAnimation != null)
            hideAnimation.setAnimationListener(animationListener);
    }

    protected void showBar(boolean animate) {
        // Clears any running animation first, with clearingAnimation set, so a stale hide end
        // cannot hide the bar just shown.
        resetAnimation();
        setVisibility(VISIBLE);
        runAnimation(showAnimation, animate);
    }

    protected void hideBar(boolean animate) {
        resetAnimation();
        // Goes GONE at once when unavailable or when no hide animation ran, so an animated hide is
        // skipped if the flags already made the bar unavailable.
        if (!isAvailable() || !runAnimation(hideAnimation, animate)) {
            setVisibility(GONE);
        }
    }

    protected void updateVisibility(boolean available) {
        if (available) {
            if (showRequested)
                showBar(visibleNow);
        } else {
            hideBar(false);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Marks the state as unapplied, so updateFlags below and any flag setter before the first
        // show or hide never change visibility.
        pendingChange = true;
        supported = true;
        requestedVisible = true;
        readAttributes(context, attrs);

        setClickable(true);
        setAnimationCacheEnabled(false);

        updateFlags(supported, requestedVisible);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.M_CommonControlBar, 0, 0);
        supported = attributes.getBoolean(R.styleable.M_CommonControlBar_m_supported, supported);
        // -1 stands for an absent attribute, which leaves the animation unset.
        int animateId = attributes.getResourceId(R.styleable.M_CommonControlBar_m_showAnimation, -1);
        if (animateId != -1)
            setShowAnimation(animateId);
        animateId = attributes.getResourceId(R.styleable.M_CommonControlBar_m_hideAnimation, -1);
        if (animateId != -1)
            setHideAnimation(animateId);
        attributes.recycle();
    }

    private void updateFlags(boolean supported, boolean requestedVisible) {
        boolean oldVisible = isAvailable();
        this.supported = supported;
        this.requestedVisible = requestedVisible;
        boolean newVisible = isAvailable();

        // For example, requestedVisible changing from true to false while supported moves
        // availability from true to false and calls hideBar(false), unless no show or hide has run
        // yet.
        if (newVisible != oldVisible && !pendingChange)
            updateVisibility(newVisible);
    }

    /**
     * Returns true only when an animation actually started, and callers fall back to setting
     * visibility directly on false.
     */
    private boolean runAnimation(Animation animate, boolean animate1) {
        if (animate1 && animate != null) {
            animate.reset();
            startAnimation(animate);
            return true;
        }
        return false;
    }

    private void resetAnimation() {
        clearingAnimation = true;
        try {
            clearAnimation();
        } finally {
            clearingAnimation = false;
        }
    }
}
