package com.garlavo.notification.impl.airship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.impl.NotificationWrapper;
import com.garlavo.notification.impl.airship.utils.ConfigHelper;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AirshipNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        UAirship.land();
    }

    @Test
    public void alertSectionsLoadFromTheAsset() {
        AlertConfig config = ConfigHelper.loadConfigFromAssets(app, "notification_airship.json");

        assertEquals("globalAlert", config.getSections()[0].getType());
        assertEquals("Single event alerts", config.getSections()[1].getName());
        assertEquals("GameTuneIn", config.getGlobalAlert()[0].getType());
        Alert gameStart = config.getGameAlert()[0];
        assertEquals("GameStart", gameStart.getType());
        assertTrue(gameStart.isSwitchOn());
        assertArrayEquals(new String[]{"${gameId}_game_start"}, gameStart.getTags());
    }

    @Test
    public void anAlertSwitchSetsAndClearsItsTagAcrossRestarts() {
        INotification notification = start();
        Alert tuneIn = find(notification.getAllAlerts(), "GameTuneIn");
        assertFalse(tags().contains("tune_in"));

        tuneIn.switchOn(true);
        notification.refresh();
        idle();
        assertTrue(tags().contains("tune_in"));

        UAirship.land();
        INotification restarted = start();
        assertTrue(tags().contains("tune_in"));
        Alert kept = find(restarted.getAllAlerts(), "GameTuneIn");
        assertTrue(kept.isSwitchOn());

        kept.switchOn(false);
        restarted.refresh();
        idle();
        assertFalse(tags().contains("tune_in"));
        UAirship.land();
        assertFalse(find(start().getAllAlerts(), "GameTuneIn").isSwitchOn());
        assertFalse(tags().contains("tune_in"));
    }

    @Test
    public void aFollowedGameTagsEachAlertWithItsIdAndAnOffOneAsNot() {
        INotification notification = start();
        notification.addGameNotification(new GameNotification("g7", "g7", "Final", 0L));
        find(notification.getAlertsByType("g7"), "GameFinal").switchOn(false);
        notification.refresh();
        idle();

        Set<String> tags = tags();
        assertTrue(tags.contains("g7_game_start"));
        assertTrue(tags.contains("-g7_game_final"));
        assertFalse(tags.contains("game_start"));
    }

    private INotification start() {
        INotification notification = new NotificationWrapper(new AirshipNotificationManager.AirshipImplementerFactory());
        notification.initialize(app, new NotificationConfig.AirShipBuilder().create(), null);
        idle();
        return notification;
    }

    private static Set<String> tags() {
        return UAirship.shared().getPushManager().getTags();
    }

    private static Alert find(Alert[] alerts, String type) {
        for (Alert alert : alerts) {
            if (type.equals(alert.getType())) {
                return alert;
            }
        }
        throw new AssertionError("no alert " + type);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
