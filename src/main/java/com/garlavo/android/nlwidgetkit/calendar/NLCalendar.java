/*
 * Extends the month-list date picker so it reports the month the user has scrolled to. init
 * records the earliest date and installs this class as the list's scroll listener. onScroll keeps
 * the latest first visible row. When scrolling goes idle, that row index is added to minDate as a
 * month offset and the result goes to onMonthChanged. The same callbacks object also receives date
 * selections.
 */
package com.garlavo.android.nlwidgetkit.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarAware;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NLCalendar extends CalendarPickerView implements AbsListView.OnScrollListener {

    private INLCalendarAware callbacks;
    private Date minDate;
    private int firstVisibleItem;
    private Calendar calendar;

    protected NLCalendar() {
        super(null, null);
    }

    public NLCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void attachScrollListener() {
        setOnScrollListener(this);
    }

    @Override
    public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
        this.minDate = minDate;
        attachScrollListener();
        return super.init(minDate, maxDate, locale);
    }

    public void setCalendarCallbacks(INLCalendarAware calendarCallbacks) {
        // A null argument is ignored, leaving any earlier callbacks in place.
        if (calendarCallbacks == null) return;
        this.callbacks = calendarCallbacks;
        setOnDateSelectedListener(callbacks);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && callbacks != null) {
            callbacks.onMonthChanged(dateForMonthOffset(firstVisibleItem));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    private Date dateForMonthOffset(int monthOffset) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Reset to minDate on every call so offsets never accumulate. For example, offset 2 from a
        // minDate in March gives the same day in May. Calendar.add clamps a day past the target
        // month's end, so the 31st moved into a 30-day month becomes the 30th.
        calendar.setTime(minDate);
        calendar.add(Calendar.MONTH, monthOffset);
        return calendar.getTime();
    }

}
