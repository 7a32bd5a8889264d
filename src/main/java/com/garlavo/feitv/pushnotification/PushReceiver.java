/*
 * Airship push receiver that turns an opened notification, or a tapped action button, into a
 * router intent for LaunchDispatcherActivity. handlePush prefers the deep link from the push
 * actions. Otherwise it builds a URI with NLRouter from the section, the content id and the
 * remaining extras. Channel registration and channel updates both copy the current Airship channel
 * id into the tracking global params as "pnId".
 */
package com.garlavo.feitv.pushnotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.feitv.ui.activity.impl.LaunchDispatcherActivity;
import com.garlavo.notification.impl.airship.AirShipNotificationReceiver;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.PushMessage;

import java.util.Map;

public class PushReceiver extends AirShipNotificationReceiver
{

    @Override
    protected boolean onNotificationOpened(@NonNull Context context
            , @NonNull AirshipReceiver.NotificationInfo notificationInfo)
    {
        return handlePush(notificationInfo.getMessage());
    }

    @Override
    protected boolean onNotificationActionOpened(@NonNull Context context
            , @NonNull AirshipReceiver.NotificationInfo notificationInfo
            , @NonNull AirshipReceiver.ActionButtonInfo actionButtonInfo)
    {
        // Action buttons open the same destination as the notification itself; the button info is
        // not used.
        return handlePush(notificationInfo.getMessage());
    }

    private boolean handlePush(PushMessage message)
    {
        // Read before any bundle keys are removed; the bundle is trimmed whether or not a deep
        // link is found.
        String deepLink = extractDeepLink(message);
        Bundle pushBundle = message.getPushBundle();

        String section = pushBundle.getString("section_id");
        // Keys that are read are removed so they are not repeated as router parameters below.
        pushBundle.remove("section_id");
        String sectionName = pushBundle.getString("section");
        pushBundle.remove("section");
        String type = pushBundle.getString("type");
        pushBundle.remove("type");

        // The section falls back from "section_id" to "section", then to "type", then to
        // "router_default_host". For example, extras {section: "video", content_id: "42", foo:
        // "bar"} give section "video", content id "42" and parameters {foo=bar}.
        if (TextUtils.isEmpty(section))
        {
            if (!TextUtils.isEmpty(sectionName))
            {
                section = sectionName;
            }
            else if (!TextUtils.isEmpty(type))
            {
                section = type;
            }
            else
            {
                section = "router_default_host";
            }
        }

        String contentId = pushBundle.getString("content_id");
        pushBundle.remove("content_id");

        ArrayMap<String, String> parameters = new ArrayMap<>();
        for (String key : pushBundle.keySet())
        {
            // Bundle.getString returns null for values that are not strings, so those extras are
            // skipped, as are empty strings.
            String value = pushBundle.getString(key);
            if (TextUtils.isEmpty(value))
            {
                continue;
            }

            parameters.put(key, value);
        }

        Intent intent = new Intent();
        // A deep link replaces the built URI entirely, so the section, content id and parameters
        // are ignored.
        if (!TextUtils.isEmpty(deepLink))
        {
            intent.setData(Uri.parse(deepLink));
        }
        else
        {
            Uri dataUri = NLRouter.buildUri(section, contentId, parameters);
            intent.setData(dataUri);
        }

        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(UAirship.getApplicationContext(), LaunchDispatcherActivity.class);
        UAirship.getApplicationContext().startActivity(intent);

        // Reports the open as handled after launching the activity itself.
        return true;
    }

    private String extractDeepLink(PushMessage message)
    {
        Map<String, ActionValue> actionValueMap = message.getActions();
        if (actionValueMap != null && actionValueMap.size() > 0)
        {
            // Only the action under "^d" is read; the result is null when there are no actions or
            // no such action.
            ActionValue actionValue = actionValueMap.get("^d");
            if (actionValue != null)
            {
                return actionValue.getString();
            }
        }

        return null;
    }

    @Override
    protected void onChannelRegistrationSucceeded(@NonNull Context context, @NonNull String channelId)
    {
        super.onChannelRegistrationSucceeded(context, channelId);

        // Skipped when tracking has no instance; the id is read from the push manager rather than
        // from the channelId argument.
        if (NLTracking.getInstance() != null)
        {
            NLTracking.getInstance().getGlobalParams().putString("pnId", UAirship.shared().getPushManager().getChannelId());
        }
    }

    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId)
    {
        super.onChannelUpdated(context, channelId);

        if (NLTracking.getInstance() != null)
        {
            NLTracking.getInstance().getGlobalParams().putString("pnId", UAirship.shared().getPushManager().getChannelId());
        }
    }
}
