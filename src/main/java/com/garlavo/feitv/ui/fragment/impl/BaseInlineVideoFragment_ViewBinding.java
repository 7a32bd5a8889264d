/*
 * Binds three views of BaseInlineVideoFragment from a source view into its fields and clears them
 * again. The constructor looks up each id and fills the matching field; unbind sets the fields to
 * null and may run only once per binding.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.android.nlwidgetkit.layout.NLHeaderCollapsibleLayout;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.inlinevideo.InlineVideoLayout;

public class BaseInlineVideoFragment_ViewBinding implements Unbinder {

    private BaseInlineVideoFragment target;

    @UiThread
    public BaseInlineVideoFragment_ViewBinding(BaseInlineVideoFragment target, View source) {
        this.target = target;
        // Throws, naming the field, if the id is not in the layout or the view has another type.
        target.mInlineVideoLayout =
                Utils.findRequiredViewAsType(source,
                        R.id.inline_video_player,
                        "field 'mInlineVideoLayout'",
                        InlineVideoLayout.class);
        target.mCollapsingHeaderLayout =
                Utils.findRequiredViewAsType(source,
                        R.id.collapsing_header_layout,
                        "field 'mCollapsingHeaderLayout'",
                        NLHeaderCollapsibleLayout.class);
        // The placeholder is kept as a plain View because the fragment uses it only as an anchor.
        target.mVideoPlayerPlaceHolder =
                Utils.findRequiredView(source, R.id.video_player_placeholder, "field 'mVideoPlayerPlaceHolder'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseInlineVideoFragment target = this.target;
        // A second call to unbind fails here instead of silently clearing fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped first, so the check above catches any later call.
        this.target = null;
        target.mInlineVideoLayout = null;
        target.mCollapsingHeaderLayout = null;
        target.mVideoPlayerPlaceHolder = null;
    }
}
