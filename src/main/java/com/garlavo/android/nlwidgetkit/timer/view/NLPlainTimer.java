/*
 * Base for timers that show the whole time in a single TextView, which subclasses identify by id;
 * they still implement showTime() to fill it.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <b>Description:</b>
 * 用单个 TextView 显示时间的 Timer 基类
 */
public abstract class NLPlainTimer extends NLTimer {

    protected TextView timerView;

    public NLPlainTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLPlainTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The TextView is looked up only after XML inflation, and timerView stays null if the id is
     * not found.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflateRoot();
    }

    private void inflateRoot() {
        timerView = (TextView) findViewById(getTimerTextViewId());
    }

    protected abstract int getTimerTextViewId();
}
