/*
 * Checks which link an opened Airship notification hands to LaunchDispatcherActivity, with only
 * the notification manager set up under a plain Application. setUp makes async tasks run inline,
 * sets the router scheme, initializes the manager targeting the dispatcher, and idles the main
 * looper. deliver and open each idle the looper again after they act. tearDown shuts Airship down,
 * so each test starts without it.
 */
package com.garlavo.feitv.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.feitv.ui.activity.impl.LaunchDispatcherActivity;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.airship.AirshipNotificationManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The bare Application means none of the app's own start-up runs; setUp does only what this test
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so delivery finishes within an idle of the
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // what FEITVApplication and SplashActivity set up
        NLRouter.setScheme("nlfeitv");
        AirshipNotificationManager.getInstance().initialize(app, new NotificationConfig.AirShipBuilder()
                .setTargetActivity(LaunchDispatcherActivity.class).create(), null);
        // Lets queued setup posts run before any test delivers a push.
        idle();
    }

    @After
    public void tearDown() {
        UAirship.land();
    }

    @Test
    public void aDeepLinkActionWinsOverTheSection() throws Exception {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "New video");
        // The push carries both a deep-link action and a section; the opened intent's data must be
        // the action's link.
        push.putString(PushMessage.EXTRA_ACTIONS, "{\"^d\": \"nlfeitv://video/7\"}");
        push.putString("section", "event");

        assertEquals(Uri.parse("nlfeitv://video/7"), open(deliver(push)));
    }

    private Notification deliver(Bundle push) {
        UAirship.shared().getPushManager().deliverPush(new PushMessage(push));
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Uri open(Notification notification) throws Exception {
        notification.contentIntent.send();
        idle();
        // The started activity must be the dispatcher that setUp named as the target.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchDispatcherActivity.class.getName(), started.getComponent().getClassName());
        return started.getData();
    }

    private static void idle() {
        // Runs every task currently queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
