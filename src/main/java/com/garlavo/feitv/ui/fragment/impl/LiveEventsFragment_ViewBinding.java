/*
 * Binds LiveEventsFragment's mRecyclerView to the view with id main_content inside the given root
 * view, failing if that view is missing or not a RecyclerView. unbind clears the field and the
 * stored target, and a second unbind throws IllegalStateException.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class LiveEventsFragment_ViewBinding implements Unbinder {
  private LiveEventsFragment target;

  @UiThread
  public LiveEventsFragment_ViewBinding(LiveEventsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveEventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
