/*
 * Declares the notification service contract: initialize with a context and config, refresh, add,
 * remove and list game notifications, and read the config and alerts, either all of them or
 * filtered by a type string.
 */
package com.garlavo.notification;

import android.content.Context;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;

public interface INotification {

    /**
     * Returns nothing, so the caller learns that setup is complete only through the listener's
     * onInitFinished.
     */
    void initialize(Context context, NotificationConfig config, OnInitFinishedListener listener);

    interface OnInitFinishedListener {
        void onInitFinished();
    }

    void refresh();

    boolean addGameNotification(GameNotification notification);

    boolean removeGameNotification(GameNotification notification);

    GameNotification[] getGameNotifications();

    interface OnDataSetChangedListener {
        void onDataSetChanged();
    }

    NotificationConfig getConfig();

    Alert[] getAllAlerts();

    Alert[] getAlertsByType(String type);
}
