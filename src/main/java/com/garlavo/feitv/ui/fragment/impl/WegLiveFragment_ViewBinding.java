/*
 * Binds WegLiveFragment's views and click handlers after the base class has bound its own, and
 * undoes both in unbind. Each required lookup fails if its id is missing. The date buttons are
 * both stored on the fragment and wired to click methods, while the play button is only wired.
 * Clicks pass through DebouncingOnClickListener before reaching the fragment's handler.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.DateViewPager;

public class WegLiveFragment_ViewBinding extends BaseInlineVideoFragment_ViewBinding
{
  private WegLiveFragment target;

  private View datePreviousView;
  private View dateNextView;
  private View playVideoView;

  @UiThread
  public WegLiveFragment_ViewBinding(WegLiveFragment target, View source)
  {
    // The base binding runs first, so the inherited views exist before these are bound.
    super(target, source);

    this.target = target;

    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.view_no_subscription, "field 'mViewStub'", ViewStub.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", DateViewPager.class);
    target.mDateMonthDay = Utils.findRequiredViewAsType(source, R.id.label_date_month_day, "field 'mDateMonthDay'", TextView.class);
    target.mDateName = Utils.findRequiredViewAsType(source, R.id.label_date_name, "field 'mDateName'", TextView.class);
    View v;
    v = Utils.findRequiredView(source, R.id.btn_date_previous, "field 'mDatePrevious' and method 'onClickDatePrevious'");
    target.mDatePrevious = v;
    // Each button view is also kept here, so unbind can detach its listener after the fragment's
    // fields are cleared.
    datePreviousView = v;
    v.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClickDatePrevious();
      }
    });
    v = Utils.findRequiredView(source, R.id.btn_date_next, "field 'mDateNext' and method 'onClickDateNext'");
    target.mDateNext = v;
    dateNextView = v;
    v.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onClickDateNext();
      }
    });
    v = Utils.findRequiredView(source, R.id.btn_play_video, "method 'onPlayVideoClick'");
    playVideoView = v;
    v.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onPlayVideoClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    WegLiveFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewStub = null;
    target.mViewPager = null;
    target.mDateMonthDay = null;
    target.mDateName = null;
    target.mDatePrevious = null;
    target.mDateNext = null;

    datePreviousView.setOnClickListener(null);
    datePreviousView = null;
    dateNextView.setOnClickListener(null);
    dateNextView = null;
    playVideoView.setOnClickListener(null);
    playVideoView = null;

    // The base unbind runs last, after this class has released its own views and listeners.
    super.unbind();
  }
}
