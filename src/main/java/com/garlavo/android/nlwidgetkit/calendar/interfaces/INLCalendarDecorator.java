package com.garlavo.android.nlwidgetkit.calendar.interfaces;

/**
 * Marker for decorators of an NLCalendar.
 */
public interface INLCalendarDecorator {
}
