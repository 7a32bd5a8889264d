/*
 * Connects InlineVideoLayout's view fields and click handlers to views found in a source view. The
 * constructor looks up the four required views by id and installs debounced click listeners that
 * call onVideoMiniCloseClick and onToLiveClick. unbind reverses this once, nulling the fields and
 * removing both listeners.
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
import com.garlavo.media.control.impl.CommonVideoController;

public class InlineVideoLayout_ViewBinding implements Unbinder {
  private InlineVideoLayout target;

  /**
   * Kept so that unbind can remove the click listener set on the close button.
   */
  private View closeVideoView;

  private View toLiveView;

  @UiThread
  public InlineVideoLayout_ViewBinding(InlineVideoLayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the view is missing or of another
    // type.
    target.mVideoInterceptTouch = Utils.findRequiredViewAsType(source, R.id.video_intercept_touch, "field 'mVideoInterceptTouch'", FrameLayout.class);
    target.mVideoController = Utils.findRequiredViewAsType(source, R.id.video_controller, "field 'mVideoController'", CommonVideoController.class);
    view = Utils.findRequiredView(source, R.id.btn_video_mini_close, "field 'mCloseVideo' and method 'onVideoMiniCloseClick'");
    target.mCloseVideo = view;
    closeVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoMiniCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_live, "field 'mToLive' and method 'onToLiveClick'");
    target.mToLive = view;
    toLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToLiveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InlineVideoLayout target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoInterceptTouch = null;
    target.mVideoController = null;
    target.mCloseVideo = null;
    target.mToLive = null;

    closeVideoView.setOnClickListener(null);
    closeVideoView = null;
    toLiveView.setOnClickListener(null);
    toLiveView = null;
  }
}
