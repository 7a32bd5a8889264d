/*
 * Shows the countdown across four separate text switchers, one each for days, hours, minutes and
 * seconds, which subclasses locate by giving their view ids. Once the layout has been inflated
 * from XML, the views are looked up and given the timer interval for their animation. showTime()
 * then updates only the parts whose text changed. Any of the four ids may resolve to no view, and
 * that part is then skipped.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.textview.NLTextSwitcher;

/**
 * <b>Description:</b>
 * 各元素独立显示的 Timer 基类
 */
public abstract class NLComposedTimer extends NLTimer {

    /**
     * Each of these stays null when its id is not found in the inflated layout.
     */
    protected NLTextSwitcher dayView;
    protected NLTextSwitcher hourView;
    protected NLTextSwitcher minuteView;
    protected NLTextSwitcher secondView;

    public NLComposedTimer(Context context) {
        super(context);
    }

    public NLComposedTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLComposedTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NLComposedTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after the child views exist, so findViewById can resolve the ids that the subclass
     * supplies.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflateRoot();
    }

    /**
     * interval has already been read from the XML attributes in the NLTimer constructor, so each
     * switcher gets the configured tick length.
     */
    private void inflateRoot(){
        dayView = (NLTextSwitcher) findViewById(getDayViewId());
        if(dayView != null){
            dayView.setAnimation(interval);
        }
        hourView = (NLTextSwitcher) findViewById(getHourViewId());
        if(hourView != null){
            hourView.setAnimation(interval);
        }
        minuteView = (NLTextSwitcher) findViewById(getMinuteViewId());
        if(minuteView != null){
            minuteView.setAnimation(interval);
        }
        secondView = (NLTextSwitcher) findViewById(getSecondViewId());
        if(secondView != null){
            secondView.setAnimation(interval);
        }
    }

    /**
     * Comparing against the shown text means an unchanged value, such as the day during most
     * ticks, causes no setText call on that switcher.
     */
    @Override
    public void showTime(String day, String hour, String minute, String second) {
        if(dayView != null && !TextUtils.equals(day,dayView.getCurrentText())){
            dayView.setText(day);
        }
        if(hourView != null && !TextUtils.equals(hour,hourView.getCurrentText())){
            hourView.setText(hour);
        }
        if(minuteView != null && !TextUtils.equals(minute,minuteView.getCurrentText())){
            minuteView.setText(minute);
        }
        if(secondView != null && !TextUtils.equals(second,secondView.getCurrentText())){
            secondView.setText(second);
        }
    }

    protected abstract int getDayViewId();
    protected abstract int getHourViewId();
    protected abstract int getMinuteViewId();
    protected abstract int getSecondViewId();
}
