/*
 * Callbacks for NLCalendar: date selection, plus the month shown once scrolling settles.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public interface INLCalendarAware
        extends CalendarPickerView.OnDateSelectedListener {

    void onMonthChanged(Date date);
}
