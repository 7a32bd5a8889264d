/*
 * Binds the fragment's four annotated view fields from its inflated layout, and clears them again
 * on unbind.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.feitv.R;

public class OnDemandProgramFragment_ViewBinding implements Unbinder {
  private OnDemandProgramFragment target;

  @UiThread
  public OnDemandProgramFragment_ViewBinding(OnDemandProgramFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or a view of the wrong type fails here; the
    // quoted field name labels that failure.
    target.mPagingRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mPagingRecyclerView'", NLPagingRecyclerView.class);
    target.mSecondCategoryName = Utils.findRequiredViewAsType(source, R.id.second_category_name, "field 'mSecondCategoryName'", TextView.class);
    target.mSecondCategoryNameLayout = Utils.findRequiredViewAsType(source, R.id.second_category_name_layout, "field 'mSecondCategoryNameLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnDemandProgramFragment target = this.target;
    // Unbinding twice is an error, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment holds no references to the old views.
    target.mPagingRecyclerView = null;
    target.mSecondCategoryName = null;
    target.mSecondCategoryNameLayout = null;
    target.mSwipeRefreshLayout = null;
  }
}
