/*
 * Assigns DLHelper's pager and dots fields from views found by id in a source view, and nulls them
 * again on unbind. The required-view lookup fails when a view is missing or has the wrong type.
 */
package com.garlavo.feitv.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.android.nlwidgetkit.viewpager.NLPagerDotsView;
import com.garlavo.android.nlwidgetkit.viewpager.NLViewPager;
import com.garlavo.feitv.R;

public class DLHelper_ViewBinding implements Unbinder {
  private DLHelper target;

  @UiThread
  public DLHelper_ViewBinding(DLHelper target, View source) {
    this.target = target;

    target.mViewPagerCyclic = Utils.findRequiredViewAsType(source, R.id.view_pager_cyclic, "field 'mViewPagerCyclic'", NLViewPager.class);
    target.mPagerDotsView = Utils.findRequiredViewAsType(source, R.id.pager_dots, "field 'mPagerDotsView'", NLPagerDotsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DLHelper target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerCyclic = null;
    target.mPagerDotsView = null;
  }
}
