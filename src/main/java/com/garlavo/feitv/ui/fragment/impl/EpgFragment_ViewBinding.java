/*
 * Implements ButterKnife's Unbinder for EpgFragment. The constructor assigns mRecyclerView from
 * the view with id recycler_view in source, failing if it is absent or of another type.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class EpgFragment_ViewBinding implements Unbinder {
  private EpgFragment target;

  @UiThread
  public EpgFragment_ViewBinding(EpgFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EpgFragment target = this.target;
    // unbind clears the target first, so calling it twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
