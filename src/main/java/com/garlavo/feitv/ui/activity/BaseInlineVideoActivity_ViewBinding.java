/*
 * ButterKnife binding for BaseInlineVideoActivity: the constructor looks up the three required
 * views in the source view and writes them into the activity's fields, and unbind clears those
 * fields again.
 */
package com.garlavo.feitv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.android.nlwidgetkit.layout.NLHeaderCollapsibleLayout;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.inlinevideo.InlineVideoFragmentLayout;

public class BaseInlineVideoActivity_ViewBinding implements Unbinder {
  private BaseInlineVideoActivity target;

  @UiThread
  public BaseInlineVideoActivity_ViewBinding(BaseInlineVideoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name appears in that error.
    target.mInlineVideoLayout = Utils.findRequiredViewAsType(source, R.id.inline_video_player, "field 'mInlineVideoLayout'", InlineVideoFragmentLayout.class);
    target.mCollapsingHeaderLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_header_layout, "field 'mCollapsingHeaderLayout'", NLHeaderCollapsibleLayout.class);
    // The placeholder only has to exist; it gets no type check.
    target.mVideoPlayerPlaceHolder = Utils.findRequiredView(source, R.id.video_player_placeholder, "field 'mVideoPlayerPlaceHolder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseInlineVideoActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInlineVideoLayout = null;
    target.mCollapsingHeaderLayout = null;
    target.mVideoPlayerPlaceHolder = null;
  }
}
