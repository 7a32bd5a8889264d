/*
 * Receives an alarm dialog's changes: whether a game alarm is enabled, and the alerts that were
 * modified.
 */
package com.garlavo.feitv.ui.listener;

import com.garlavo.notification.bean.impl.Alert;

/**
 * 活动提醒的callback。
 */
public interface EventAlarmDialogCallBack {

    void onAlarmStateChanged(boolean hasEnabledAlarmGame);

    void onAlertsChanged(Alert[] modifiedAlerts);

}
