/*
 * Extends Airship's default notification factory so that every notification it builds joins one
 * group named after the app's package. The group name is built on first use and then cached for
 * the factory's lifetime.
 */
package com.garlavo.notification.impl.airship;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class AirshipNotificationFactory extends DefaultNotificationFactory {
    private String groupName;

    public AirshipNotificationFactory(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private final Context context;

    @Override
    protected NotificationCompat.Builder createNotificationBuilder(@NonNull PushMessage message, int notificationId, @Nullable NotificationCompat.Style style) {
        NotificationCompat.Builder builder = super.createNotificationBuilder(message, notificationId, style);
        if (builder != null) {
            // A null builder from the base factory is passed back untouched. Otherwise the shared
            // group key lets the system bundle these notifications together.
            builder.setGroup(getGroupName());
        }
        return builder;
    }

    public String getGroupName() {
        if (groupName == null) {
            groupName = buildGroupName();
        }

        return groupName;
    }

    private String buildGroupName() {
        // For the package "com.example.app" this gives "com.example.app.Airship.Notification".
        return context.getPackageName() + ".Airship." + "Notification";
    }
}
