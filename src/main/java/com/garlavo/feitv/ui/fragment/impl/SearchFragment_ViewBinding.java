/*
 * Binds SearchFragment's paging recycler view from the inflated layout and clears it again on
 * unbind. findRequiredViewAsType fails if R.id.main_content is missing or has another type.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.feitv.R;

public class SearchFragment_ViewBinding implements Unbinder
{
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source)
  {
    this.target = target;

    target.mPageRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mPageRecyclerView'", NLPagingRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    SearchFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageRecyclerView = null;
  }
}
