/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers.
 */
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.urbanairship.push.PushMessage;

/**
 * The app's push receiver extends this and declares it in the manifest with the ACTION_* filters
 * below. PushManager broadcasts each push, channel and notification event to it; each hook does
 * nothing here. When no hook handles an opened notification, the app's launcher activity starts.
 */
public class AirshipReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";

    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_CREATED = "com.urbanairship.push.EXTRA_CHANNEL_CREATED";
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.EXTRA_BUTTON_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        final PushMessage message = intent.getParcelableExtra(EXTRA_PUSH_MESSAGE);
        final NotificationInfo info = message == null ? null
                : new NotificationInfo(message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        switch (action) {
            case ACTION_CHANNEL_UPDATED:
                final String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
                if (channelId == null) {
                    onChannelRegistrationFailed(context);
                } else if (intent.getBooleanExtra(EXTRA_CHANNEL_CREATED, false)) {
                    onChannelRegistrationSucceeded(context, channelId);
                } else {
                    onChannelUpdated(context, channelId);
                }
                break;
            case ACTION_PUSH_RECEIVED:
                if (message == null) {
                    return;
                }
                final boolean posted = info.getNotificationId() != -1;
                onPushReceived(context, message, posted);
                if (posted) {
                    onNotificationPosted(context, info);
                }
                break;
            case ACTION_NOTIFICATION_OPENED:
                if (message == null) {
                    return;
                }
                final String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
                final boolean handled = buttonId == null ? onNotificationOpened(context, info)
                        : onNotificationActionOpened(context, info, new ActionButtonInfo(buttonId));
                if (!handled) {
                    startLauncherActivity(context);
                }
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                if (message != null) {
                    onNotificationDismissed(context, info);
                }
                break;
            default:
                break;
        }
    }

    private void startLauncherActivity(Context context) {
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }

    /**
     * The channel got its id (first registration).
     */
    protected void onChannelRegistrationSucceeded(@NonNull Context context, @NonNull String channelId) {
    }

    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
    }

    protected void onChannelRegistrationFailed(@NonNull Context context) {
    }

    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
    }

    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
    }

    /**
     * @return true when the open was handled; false starts the app's launcher activity
     */
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        return false;
    }

    /**
     * An action button of the notification was tapped.
     *
     * @return true when the open was handled; false starts the app's launcher activity
     */
    protected boolean onNotificationActionOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo,
                                                 @NonNull ActionButtonInfo actionButtonInfo) {
        return false;
    }

    protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
    }

    /**
     * A posted notification and the push it shows.
     */
    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        public NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }

        @Override
        public String toString() {
            return "NotificationInfo{notificationId=" + notificationId + ", message=" + message + '}';
        }
    }

    /**
     * The action button of a notification that was tapped.
     */
    public static class ActionButtonInfo {
        private final String buttonId;

        public ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        @Override
        public String toString() {
            return "ActionButtonInfo{buttonId='" + buttonId + "'}";
        }
    }
}
