/*
 * Abstract INLCalendarDecorator that declares no members of its own.
 */
package com.garlavo.android.nlwidgetkit.calendar.decorators;

import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;

public abstract class NLCalendarScheduleDecorator implements INLCalendarDecorator {
}
