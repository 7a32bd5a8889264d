/*
 * Connects PlayerFragment's view fields to the views in a given root by resource id, then clears
 * them again. The constructor looks up each required view; Butter Knife's Utils fails with the
 * quoted field name when a view is missing or has the wrong type. unbind nulls every bound field
 * and then the target reference, so the binding can be undone only once.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.ComposedTimer;
import com.garlavo.media.control.impl.CommonVideoController;

public class PlayerFragment_ViewBinding implements Unbinder {

  private PlayerFragment target;

  @UiThread
  public PlayerFragment_ViewBinding(PlayerFragment target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain all ten ids with matching types.
    target.mController = Utils.findRequiredViewAsType(source, R.id.d_video_controller, "field 'mController'", CommonVideoController.class);
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.player_cover_view_container, "field 'mImageContainer'", ViewGroup.class);
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'mCoverImage'", NLImageView.class);
    target.mPlayView = Utils.findRequiredViewAsType(source, R.id.player_play, "field 'mPlayView'", ImageView.class);
    target.mNavigationImageBtn = Utils.findRequiredView(source, R.id.m_player_image_navigation_btn, "field 'mNavigationImageBtn'");
    target.mNavigationView = Utils.findRequiredView(source, R.id.m_player_image_navigation, "field 'mNavigationView'");
    target.mNavigationNotificationBtn = Utils.findRequiredViewAsType(source, R.id.m_player_image_notification_btn, "field 'mNavigationNotificationBtn'", ImageButton.class);
    target.mNavigationShareBtn = Utils.findRequiredViewAsType(source, R.id.m_player_image_share_btn, "field 'mNavigationShareBtn'", ImageButton.class);
    target.mComposedTimer = Utils.findRequiredViewAsType(source, R.id.composedtimer, "field 'mComposedTimer'", ComposedTimer.class);
    target.mNavigationBtn = Utils.findRequiredView(source, R.id.m_player_navigation_btn, "field 'mNavigationBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerFragment target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mController = null;
    target.mImageContainer = null;
    target.mCoverImage = null;
    target.mPlayView = null;
    target.mNavigationImageBtn = null;
    target.mNavigationView = null;
    target.mNavigationNotificationBtn = null;
    target.mNavigationShareBtn = null;
    target.mComposedTimer = null;
    target.mNavigationBtn = null;
  }
}
