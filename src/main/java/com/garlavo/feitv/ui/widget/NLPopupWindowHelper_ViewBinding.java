/*
 * Looks up the three views of NLPopupWindowHelper's spinner layout inside a given root view and
 * stores them in its fields, then lets unbind drop those references; the target is held only
 * between construction and the first unbind.
 */
package com.garlavo.feitv.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class NLPopupWindowHelper_ViewBinding implements Unbinder {
  private NLPopupWindowHelper target;

  @UiThread
  public NLPopupWindowHelper_ViewBinding(NLPopupWindowHelper target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // field name goes into that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.spinner_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.spinner_cardview, "field 'mCardView'", CardView.class);
    target.mRecyclerViewLayout = Utils.findRequiredViewAsType(source, R.id.spinner_recycler_view_layout, "field 'mRecyclerViewLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NLPopupWindowHelper target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCardView = null;
    target.mRecyclerViewLayout = null;
  }
}
