/*
 * Receives Airship push and channel events, logs each one, and passes it on to the Airship base
 * receiver. When a notification or one of its action buttons is opened, it looks up the target
 * activity in the manager singleton's config and starts that activity with the push message as an
 * intent extra. The other callbacks only log and then delegate to super.
 */
package com.garlavo.notification.impl.airship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.airship.utils.AirshipLogger;
import com.garlavo.notification.utils.ILog;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

public class AirShipNotificationReceiver extends AirshipReceiver {

    /**
     * Created on first use by getLogger and shared by all receiver instances, so every event
     * reuses one logger tagged with this class name.
     */
    private static ILog logger;
    private static ILog getLogger() {
        if (logger == null) logger = new AirshipLogger("AirShipNotificationReceiver");
        return logger;
    }

    /**
     * Returns false when there is no notification, no config or no target activity, and true once
     * startActivity has been called. Both open overrides return this result.
     */
    protected boolean startTargetActivity(Context context, NotificationInfo notificationInfo) {
        // The config is reached through the manager singleton. An open that arrives before the
        // manager has a notification or a config ends at the warning below and returns false.
        final INotification notification = AirshipNotificationManager.getNotificationEditor();
        final NotificationConfig config = notification != null ? notification.getConfig() : null;
        final Class activity = config != null ? config.getTargetActivity() : null;
        if (activity == null) {
            getLogger().warn("startTargetActivity, There is no target activity defined in config.");
            return false;
        }
        Intent intent = new Intent(context, activity);
        // A receiving activity has to read the push message back under this exact key string.
        intent.putExtra("com.garlavo.notification.impl.airship.EXTRA_REMOTE_MESSAGE", notificationInfo.getMessage());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as a receiver's. SINGLE_TOP stops a repeat open from stacking a second
        // copy when the target is already on top.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        getLogger().infoFormat("onNotificationOpened [context:{}, notificationInfo:{}]", context, notificationInfo);
        // The base handler runs first. The launch result then becomes the return value, which
        // Airship reads as whether the open was handled here.
        super.onNotificationOpened(context, notificationInfo);
        return startTargetActivity(context, notificationInfo);
    }

    @Override
    protected boolean onNotificationActionOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
        getLogger().infoFormat("onNotificationOpened [context:{}, notificationInfo:{}, actionButtonInfo:{}]", context, notificationInfo, actionButtonInfo);
        super.onNotificationActionOpened(context, notificationInfo, actionButtonInfo);
        return startTargetActivity(context, notificationInfo);
    }

    /**
     * The channel, push, post and dismiss callbacks below only add logging. Each still calls
     * super, so the base receiver keeps running its own handling.
     */
    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        getLogger().infoFormat("onChannelUpdated [context:{}, channelId:{}]", context, channelId);
        super.onChannelUpdated(context, channelId);
    }

    @Override
    protected void onChannelRegistrationSucceeded(@NonNull Context context, @NonNull String channelId) {
        getLogger().infoFormat("onChannelRegistrationSucceeded [context:{}, channelId:{}]", context, channelId);
        super.onChannelRegistrationSucceeded(context, channelId);
    }

    @Override
    protected void onChannelRegistrationFailed(@NonNull Context context) {
        getLogger().infoFormat("onChannelRegistrationFailed [context:{}]", context);
        super.onChannelRegistrationFailed(context);
    }

    @Override
    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
        getLogger().infoFormat("onPushReceived [context:{}, message:{}, notificationPosted:{}]", context, message, notificationPosted);
        super.onPushReceived(context, message, notificationPosted);
    }

    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        getLogger().infoFormat("onNotificationPosted [context:{}, notificationInfo:{}]", context, notificationInfo);
        super.onNotificationPosted(context, notificationInfo);
    }

    @Override
    protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        getLogger().infoFormat("onNotificationDismissed [context:{}, notificationInfo:{}]", context, notificationInfo);
        super.onNotificationDismissed(context, notificationInfo);
    }
}
