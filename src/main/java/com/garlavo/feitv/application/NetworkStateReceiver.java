/*
 * Mirrors connectivity in the notification shade. With no active connected network it posts a
 * high-priority offline notification built from localized strings, and once connected it cancels
 * that notification. Both branches use notification id 1000, so repeated offline broadcasts
 * replace a single notification instead of stacking.
 */
package com.garlavo.feitv.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.feitv.R;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager openerator = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable the broadcast is ignored and any existing
        // notification stays.
        if (openerator != null) {
            NetworkInfo info = openerator.getActiveNetworkInfo();
            // A null active network counts as offline, just like a network that is present but not
            // connected.
            if (info == null || !info.isConnected()) {
                // 设置通知栏的icon
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.drawable.common_notification_small_icon)
                        .setContentTitle(NLLocalization.getLocalizedString("nl.ui.alert"))
                        .setContentText(NLLocalization.getLocalizedString("nl.message.offlinetoast"))
                        .setTicker(NLLocalization.getLocalizedString("nl.message.offlinetoast"))
                        .setPriority(Notification.PRIORITY_HIGH); // 设置该通知优先级

                ((NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE)).notify(1000,
                        mBuilder.build());
            } else {
                // 销毁掉
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancelling id 1000 when nothing is showing does nothing, so every connected
                // broadcast can call it.
                notificationManager.cancel(1000);
            }
        }
    }
}
