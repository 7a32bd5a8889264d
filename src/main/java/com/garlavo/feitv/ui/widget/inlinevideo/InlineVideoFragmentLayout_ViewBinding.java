/*
 * Connects the layout's two view fields and the close click to the inflated views. The constructor
 * looks up each required view and attaches a click listener, and unbind clears them again.
 */
package com.garlavo.feitv.ui.widget.inlinevideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class InlineVideoFragmentLayout_ViewBinding implements Unbinder {
    private InlineVideoFragmentLayout target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View closeButton;

    @UiThread
    public InlineVideoFragmentLayout_ViewBinding(final InlineVideoFragmentLayout target, View source) {
        this.target = target;

        target.mVideoInterceptTouch = Utils.findRequiredViewAsType(source, R.id.video_intercept_touch, "field 'mVideoInterceptTouch'", FrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_video_mini_close, "field 'mCloseVideo' and method 'onVideoMiniCloseClick'");
        target.mCloseVideo = view;
        closeButton = view;
        // Uses ButterKnife's debouncing listener, so rapid repeated clicks on the close button are
        // dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoMiniCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final InlineVideoFragmentLayout target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoInterceptTouch = null;
        target.mCloseVideo = null;

        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
