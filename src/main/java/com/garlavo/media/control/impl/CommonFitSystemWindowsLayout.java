/*
 * Provides a FrameLayout that, while fitSystemUi is on, turns the system window insets into its
 * own padding and ignores padding set from outside. While attached it registers callbacks with the
 * nearest VideoView, which is this view or an ancestor, and it clears that inset padding when full
 * screen is exited. With fitSystemUi off it acts as a plain FrameLayout.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garlavo.media.control.VideoView;

public class CommonFitSystemWindowsLayout extends FrameLayout {
    private boolean fitSystemUi;

    private final VideoView.FullScreenSystemUiCallbacks systemUiCallbacks = new VideoView.FullScreenSystemUiCallbacks() {
        @Override
        public void onFullScreenEntered() {
            // ignored.
        }

        @Override
        public void onFullScreenExited() {
            if (fitSystemUi) {
                // Uses super.setPadding, because this class's own override drops the call while
                // fitSystemUi is on.
                CommonFitSystemWindowsLayout.super.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public void onSystemUiShown() {
            // ignored.
        }

        @Override
        public void onSystemUiHidden() {
            // ignored.
        }
    };

    public CommonFitSystemWindowsLayout(Context context) {
        super(context);
        init(context);
    }

    public CommonFitSystemWindowsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonFitSystemWindowsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setFitSystemUi(boolean fitSystemUi) {
        // Changes no padding now and only affects later inset dispatches and setPadding calls.
        this.fitSystemUi = fitSystemUi;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!fitSystemUi) {
            // While fitting is on, outside padding is dropped so that only insets decide the
            // padding.
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Looked up on attach, because the parent chain exists only then, and no callbacks are
        // registered if no VideoView is found.
        VideoView videoView = findVideoView(this);
        if (videoView != null) {
            videoView.addFullScreenSystemUiCallbacks(systemUiCallbacks);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Looked up again because no reference to the VideoView is kept between attach and detach.
        VideoView videoView = findVideoView(this);
        if (videoView != null) {
            videoView.removeFullScreenSystemUiCallbacks(systemUiCallbacks);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (fitSystemUi) {
            super.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // Returns false so the insets are not reported as consumed.
            return false;
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    /**
     * Walks up through ViewGroup parents and returns the first VideoView, or null once a parent is
     * not a ViewGroup.
     */
    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        } else {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                return findVideoView((ViewGroup) parent);
            } else {
                return null;
            }
        }
    }

    private void init(Context context) {

    }
}
