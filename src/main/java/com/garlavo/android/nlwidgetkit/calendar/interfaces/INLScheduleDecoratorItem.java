/*
 * Empty marker interface; implementing it adds no behavior.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

public interface INLScheduleDecoratorItem {
}
