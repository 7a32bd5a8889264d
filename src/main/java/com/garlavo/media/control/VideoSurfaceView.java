/*
 * Provides the surface a video is drawn on: it can take focus when built, lets a
 * VideoView.VideoMeasure decide its measured size when one is set, and logs each size change. When
 * transparent-region mode is on, a scroll listener on the view tree asks the parent to recompute
 * the transparent region on every scroll while the view is attached. The attach and detach
 * callbacks and setTransparentRegionEnabled share the attached and listenerRegistered flags. As a
 * result the listener is added at most once, removed on detach, and added again at the next attach
 * if the mode is still on.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

final class VideoSurfaceView extends SurfaceView {

    /**
     * Reused by getLogBuilder for every log message and created on first use.
     */
    private StringBuffer logBuilder;
    private boolean transparentRegionEnabled;
    private boolean attached;
    private boolean listenerRegistered;
    private VideoView.VideoMeasure videoMeasure;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Scroll events that arrive after detach, or after the mode is switched off, are
            // ignored.
            if (VideoSurfaceView.this.attached && VideoSurfaceView.this.transparentRegionEnabled) {
                final ViewParent parent = VideoSurfaceView.this.getParent();
                if (parent != null) {
                    parent.requestTransparentRegion(VideoSurfaceView.this);
                }
            }
        }
    };

    public VideoSurfaceView(final Context context, final boolean focusable) {
        super(context);
        this.setupFocus(context, focusable);
    }

    private void setupFocus(final Context context, final boolean focusable) {
        this.setFocusable(focusable);
        this.setFocusableInTouchMode(focusable);
        if (focusable) {
            this.requestFocus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added before attached becomes true, and a mode switched on while
        // detached takes effect here.
        if (this.transparentRegionEnabled) {
            this.registerScrollListener();
        }
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before unregistering so that a scroll callback arriving during detach does
        // nothing.
        this.attached = false;
        this.unregisterScrollListener();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final VideoView.VideoMeasure videoMeasure = this.videoMeasure;
        if (videoMeasure != null) {
            // The measure object computes the size from the specs, and onMeasure must store that
            // result with setMeasuredDimension.
            videoMeasure.measure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(videoMeasure.getMeasuredWidth(), videoMeasure.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (MediaLog.isLoggerReady()) {
            MediaLog.logDebug("VideoSurfaceView", this.getLogBuilder().append("Surface view size changed: ").append(w).append(" * ").append(h));
        }
    }

    void setTransparentRegionEnabled(final boolean enabled) {
        if (this.transparentRegionEnabled == enabled) {
            return;
        }

        this.transparentRegionEnabled = enabled;
        // While detached only the flag changes, and onAttachedToWindow registers the listener
        // later if it is needed.
        if (this.attached) {
            if (enabled) {
                this.registerScrollListener();
            } else {
                this.unregisterScrollListener();
            }
        }
    }

    void setVideoMeasure(final VideoView.VideoMeasure videoMeasure) {
        this.videoMeasure = videoMeasure;
    }

    private StringBuffer getLogBuilder() {
        if (this.logBuilder == null) {
            this.logBuilder = new StringBuffer();
        } else {
            // Resetting the length reuses the same buffer, so each message starts empty.
            this.logBuilder.setLength(0);
        }
        return this.logBuilder;
    }

    private void registerScrollListener() {
        // Both onAttachedToWindow and setTransparentRegionEnabled can reach this method, and the
        // guard keeps the listener from being added twice.
        if (this.listenerRegistered) {
            return;
        }

        this.listenerRegistered = true;
        this.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
    }

    private void unregisterScrollListener() {
        if (!this.listenerRegistered) {
            return;
        }

        this.listenerRegistered = false;
        this.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);

    }

}
