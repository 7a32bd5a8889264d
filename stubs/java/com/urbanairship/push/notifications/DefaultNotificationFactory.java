/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers.
 */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.urbanairship.push.PushMessage;

/**
 * A notification with the push's title (else the app's name) and alert text, the configured
 * icons and colour, on one notification channel. A push without alert text shows nothing.
 */
public class DefaultNotificationFactory extends NotificationFactory {

    static final String CHANNEL_ID = "com.urbanairship.default";

    private int smallIconId;
    private int largeIcon;
    private int color;

    public DefaultNotificationFactory(@NonNull Context context) {
        super(context);
        this.smallIconId = context.getApplicationInfo().icon;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Notification createNotification(@NonNull PushMessage message, int notificationId) {
        if (TextUtils.isEmpty(message.getAlert())) {
            return null;
        }
        final NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(message.getAlert());
        final NotificationCompat.Builder builder = createNotificationBuilder(message, notificationId, style);
        return builder == null ? null : builder.build();
    }

    protected NotificationCompat.Builder createNotificationBuilder(@NonNull PushMessage message, int notificationId,
                                                                   @Nullable NotificationCompat.Style style) {
        final Context context = getContext();
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        final String title = message.getTitle();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(TextUtils.isEmpty(title) ? appName() : title)
                .setContentText(message.getAlert())
                .setSmallIcon(smallIconId)
                .setColor(color)
                .setAutoCancel(true)
                .setStyle(style);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        return builder;
    }

    private CharSequence appName() {
        return getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo());
    }
}
