/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers. With no push server, deliverPush is where a message arrives.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the channel id and the tags in the app's preferences, posts a notification for each
 * delivered message and broadcasts each event to the app's AirshipReceiver (in this package).
 */
public class PushManager {

    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_NOTIFICATION_ID = "last_notification_id";

    private final Context context;
    private final SharedPreferences preferences;

    private NotificationFactory notificationFactory;
    private boolean pushEnabled = true;
    private boolean userNotificationsEnabled;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;

    public PushManager(Context context, AirshipConfigOptions options) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("com.urbanairship.push." + options.appKey,
                Context.MODE_PRIVATE);
    }

    /**
     * Registers the channel: with no server the id is made here once and kept.
     */
    public void registerChannel() {
        String channelId = getChannelId();
        final boolean created = channelId == null;
        if (created) {
            channelId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_CHANNEL_ID, channelId).apply();
        }
        context.sendBroadcast(receiverIntent(AirshipReceiver.ACTION_CHANNEL_UPDATED)
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channelId)
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_CREATED, created));
    }

    public String getChannelId() {
        return preferences.getString(KEY_CHANNEL_ID, null);
    }

    public void setNotificationFactory(NotificationFactory factory) {
        this.notificationFactory = factory;
    }

    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        this.vibrateEnabled = enabled;
    }

    /**
     * Replaces the channel's tags; they are kept across restarts.
     */
    public void setTags(Set<String> tags) {
        preferences.edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    public Set<String> getTags() {
        return new HashSet<>(preferences.getStringSet(KEY_TAGS, Collections.<String>emptySet()));
    }

    /**
     * A message arrives: with user notifications on, the factory's notification is posted (opening
     * or dismissing it comes back to the receiver); then the receiver is told of the push.
     */
    public void deliverPush(PushMessage message) {
        if (!pushEnabled) {
            return;
        }
        int notificationId = -1;
        Notification notification = null;
        if (userNotificationsEnabled && notificationFactory != null) {
            notificationId = nextNotificationId();
            notification = notificationFactory.createNotification(message, notificationId);
        }
        if (notification == null) {
            notificationId = -1;
        } else {
            if (soundEnabled) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (vibrateEnabled) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            notification.contentIntent = receiverPendingIntent(AirshipReceiver.ACTION_NOTIFICATION_OPENED,
                    message, notificationId);
            notification.deleteIntent = receiverPendingIntent(AirshipReceiver.ACTION_NOTIFICATION_DISMISSED,
                    message, notificationId);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(notificationId, notification);
        }
        context.sendBroadcast(receiverIntent(AirshipReceiver.ACTION_PUSH_RECEIVED)
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE, message)
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, notificationId));
    }

    private int nextNotificationId() {
        final int id = preferences.getInt(KEY_NOTIFICATION_ID, 0) + 1;
        preferences.edit().putInt(KEY_NOTIFICATION_ID, id).apply();
        return id;
    }

    private PendingIntent receiverPendingIntent(String action, PushMessage message, int notificationId) {
        final Intent intent = receiverIntent(action)
                .putExtra(AirshipReceiver.EXTRA_PUSH_MESSAGE, message)
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, notificationId, intent, flags);
    }

    private Intent receiverIntent(String action) {
        return new Intent(action).setPackage(context.getPackageName());
    }
}
