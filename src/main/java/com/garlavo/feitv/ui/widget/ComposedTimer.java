/*
 * Countdown view built on NLComposedTimer that supplies its layout, the four unit view ids and a
 * countdown provider. setTargetDate starts counting from the API server time toward the given
 * date, and the view hides itself with GONE when the timer finishes.
 */
package com.garlavo.feitv.ui.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.garlavo.android.nlwidgetkit.timer.provider.BaseNLTimerProvider;
import com.garlavo.android.nlwidgetkit.timer.provider.NLCountDownTimerProvider;
import com.garlavo.android.nlwidgetkit.timer.view.NLComposedTimer;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.feitv.R;

import java.util.Date;

public class ComposedTimer extends NLComposedTimer {

    public ComposedTimer(Context context) {
        super(context);
    }

    public ComposedTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposedTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ComposedTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getDayViewId() {
        return R.id.timer_day;
    }

    @Override
    protected int getHourViewId() {
        return R.id.timer_hour;
    }

    @Override
    protected int getMinuteViewId() {
        return R.id.timer_minute;
    }

    @Override
    protected int getSecondViewId() {
        return R.id.timer_second;
    }

    @Override
    protected View getInflatedRootView() {
        // Inflated without attaching to this view; the root is returned to the caller to place.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext())
                , R.layout.comp_composed_timer, this, false);

        return binding.getRoot();
    }

    @NonNull
    @Override
    protected BaseNLTimerProvider createProvider(BaseNLTimerProvider.TimerProviderConfig timerProviderConfig) {
        // Always returns a countdown provider, whatever the config.
        return new NLCountDownTimerProvider(timerProviderConfig);
    }

    public void setTargetDate(Date targetDate){
        // A null date is ignored and no countdown starts. Both times are epoch milliseconds, and
        // the start is server time rather than the device clock, so a target 90000 ms after server
        // time gives a 90000 ms span.
        if(targetDate != null){
            startCountdown(APIManager.getInstance().getServerTime().getTime(), targetDate.getTime());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachObserver();
    }

    @Override
    public void onTimerFinished() {
        super.onTimerFinished();
        // Uses GONE rather than INVISIBLE, so the finished timer also gives up its layout space.
        setVisibility(GONE);
    }
}
