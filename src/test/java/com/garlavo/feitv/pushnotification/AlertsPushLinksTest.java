/*
 * Drives the launched app end to end under Robolectric to check alert switches, push notifications
 * and deep links. Each test starts from the main screen that setUp launches and acts through real
 * views, intents and the Airship push manager. Results are read back as Airship tags, posted
 * notifications, or the activity and fragment that end up shown. The helper next polls the
 * started-activity queue and creates the matching activity, so most steps chain next calls in the
 * order the app starts its screens. Airship and the notification manager's static instance outlive
 * a test in the shared process, so tearDown and the restart test reset them through endPush.
 */
package com.garlavo.feitv.pushnotification;

import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.find;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.launchMain;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.openDrawer;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;
import com.garlavo.feitv.ui.activity.impl.DetailActivity;
import com.garlavo.feitv.ui.activity.impl.LaunchDispatcherActivity;
import com.garlavo.feitv.ui.activity.impl.MainActivity;
import com.garlavo.feitv.ui.activity.impl.NotificationAlertActivity;
import com.garlavo.feitv.ui.activity.impl.SplashActivity;
import com.garlavo.notification.impl.airship.AirshipNotificationManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Alerts, push messages and deep links, from the launched app against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AlertsPushLinksTest {

    /**
     * JUnit applies this rule around each test, so the backend is ready before setUp launches the
     * app.
     */
    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The main screen launched in setUp; later tests keep calling on it after other screens were
     * started over it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) launchMain();
    }

    @After
    public void tearDown() {
        // Without this reset, the next test would find Airship still up and the manager's static
        // instance still set from this one.
        endPush();
    }

    /** What the end of the app's process does to push and the alerts (tests share one process). */
    private static void endPush() {
        // Shuts Airship down, so the next launch must set it up again as a new process would.
        UAirship.land();
        // Clears the manager's cached singleton by reflection; the field name must match the
        // static field in AirshipNotificationManager, or ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(AirshipNotificationManager.class, "instance", null);
    }

    @Test
    public void anAlertSwitchedInTheDrawersAlertsSetsItsTagAndIsKeptAfterARestart() throws Exception {
        // openAlerts opens the drawer, taps Alerts and creates NotificationAlertActivity; the
        // assertion pins the full visible text order of that screen.
        View alerts = openAlerts(main);
        assertEquals(Arrays.asList("Alerts", "Tune in", "Game start", "Final", "Single event alerts"), StartApp.texts(alerts));

        // switchOf finds the switch in the same row as the title; clicking it must add exactly one
        // tag.
        switchOf(alerts, "Tune in").performClick();
        assertEquals(Collections.singleton("tune_in"), tags());

        // Acts as a process restart: push is shut down, and the next launchMain sets it up again,
        // so both the tag and the switch state must come back from what was kept.
        endPush();
        Activity again = launchMain();
        assertEquals(Collections.singleton("tune_in"), tags());
        // The new screen's switch must take its state from the kept tag, not from the first
        // screen's views.
        assertTrue(switchOf(openAlerts(again), "Tune in").isChecked());
    }

    @Test
    public void thePlayersAlarmButtonFollowsTheGameWithTheAlertsSavedInItsDialog() throws Exception {
        view("nlfeitv://video/vaulting-final-live");
        // next passes over any other started screens until DetailActivity is started.
        View alarm = next(DetailActivity.class).findViewById(R.id.m_player_image_notification_btn);

        // cancel leaves the game unfollowed
        alarm.performClick();
        // dialog() runs the app briefly and asserts the latest dialog is showing before returning
        // its view.
        click(dialog(), "Cancel");
        // Cancel on an untouched dialog must add no tag, so the set stays empty.
        assertEquals(Collections.emptySet(), tags());

        alarm.performClick();
        View dialog = dialog();
        assertEquals(Arrays.asList("Game alerts", "Game start", "Final", "Cancel", "Save"), StartApp.texts(dialog));
        switchOf(dialog, "Final").performClick();
        click(dialog, "Save");
        // Exactly these two tags, compared as whole strings, so any change to how the app forms
        // them fails here.
        assertEquals(new HashSet<>(Arrays.asList("504_game_start", "-504_game_final")), tags());
        // a switch changed and then cancelled is not kept
        alarm.performClick();
        switchOf(dialog(), "Game start").performClick();
        // The final tag assertion below checks that this toggle was discarded.
        click(dialog(), "Cancel");

        // the followed game is listed under the single event alerts, with its two alerts
        View alerts = openAlerts(main);
        // The first MainActivity is still alive under Robolectric, so its drawer still opens after
        // DetailActivity was started over it.
        click(alerts, "Single event alerts");
        List<String> texts = StartApp.texts(alerts);
        // Index 1 follows the screen's title; the program row is matched by prefix because the
        // text after the dash is not fixed here.
        assertTrue(texts.toString(), texts.get(1).startsWith("Vaulting Final-"));
        // subList's end index is exclusive, so this takes the two rows at indices 2 and 3: the
        // followed game's alerts.
        assertEquals(Arrays.asList("Game start", "Final"), texts.subList(2, 4));
        // Game start must still be on, since the cancelled toggle was not kept.
        assertTrue(switchOf(alerts, "Game start").isChecked());
        assertEquals(new HashSet<>(Arrays.asList("504_game_start", "-504_game_final")), tags());
    }

    @Test
    public void anOpenedPushMessageShowsTheProgramItsLinkNames() throws Exception {
        // Posts a push for the video section with this content id and returns the first
        // notification that was posted.
        Notification notification = deliver("video", "vaulting-final-live");
        assertEquals("Vaulting Final tonight", notification.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent starts LaunchDispatcherActivity first; it then starts
        // DetailActivity with the content id as router_path.
        notification.contentIntent.send();
        next(LaunchDispatcherActivity.class);
        assertEquals("vaulting-final-live", next(DetailActivity.class).getIntent().getStringExtra("router_path"));
    }

    @Test
    public void aPushOpenedWhileTheAppIsNotRunningStartsItThroughTheSplashFirst() throws Exception {
        Notification notification = deliver("liveevents", null);
        // the app's screens and launch have ended; push is still up (the splash took it off)
        ApplicationManager.getInstance().uninitialize();

        notification.contentIntent.send();
        // With the app uninitialized, the dispatcher goes to the splash first, which starts the
        // dispatcher again before MainActivity shows the live events page.
        next(LaunchDispatcherActivity.class);
        next(SplashActivity.class);
        next(LaunchDispatcherActivity.class);
        assertEquals("LiveEventsFragment", shown(next(MainActivity.class)));
    }

    @Test
    public void deepLinksOpenTheirScreensThroughTheRouter() throws Exception {
        // view resolves the link to the activity that handles it in this app's package and starts
        // that activity.
        view("nlfeitv://video/vaulting-final-live");
        assertEquals("vaulting-final-live", next(DetailActivity.class).getIntent().getStringExtra("router_path"));
        // Each pair is a link host and the fragment that must be shown; an unknown host such as
        // nowhere falls back to HomeFragment.
        String[][] links = {{"ondemand", "OnDemandFragment"}, {"liveevents", "LiveEventsFragment"},
                {"weglive", "WegLiveFragment"}, {"home", "HomeFragment"}, {"nowhere", "HomeFragment"}};
        for (String[] link : links) {
            view("nlfeitv://" + link[0]);
            // The host is the failure message, so a failing pair names its link.
            assertEquals(link[0], link[1], shown(next(MainActivity.class)));
        }
    }

    /** The drawer's Alerts entry: returns the alert screen's view. */
    private static View openAlerts(Activity main) throws Exception {
        click(openDrawer(main), "Alerts");
        // The whole window's decor view is returned, so texts and switches are searched across all
        // of the screen.
        return next(NotificationAlertActivity.class).getWindow().getDecorView();
    }

    /** A VIEW intent for the link, as another app or the browser sends it. */
    private void view(String link) throws Exception {
        // setPackage limits resolution to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        // Starts a copy that names the resolved activity; resolveActivity returns null when
        // nothing handles the link, and the call then throws.
        StartApp.start(new Intent(intent).setComponent(
                app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName()));
    }

    /**
     * Builds a push bundle and hands it straight to the push manager, runs the app 50 ms so the
     * notification posts, and returns the first one Robolectric recorded.
     */
    private Notification deliver(String section, String contentId) throws Exception {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_TITLE, "Vaulting Final tonight");
        push.putString(PushMessage.EXTRA_ALERT, "Don't miss it");
        // section and content_id are the extras the app reads to pick the screen; a null contentId
        // stores a null value.
        push.putString("section", section);
        push.putString("content_id", contentId);
        UAirship.shared().getPushManager().deliverPush(new PushMessage(push));
        StartApp.run(50);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws when nothing was posted, which fails the test at this step.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Runs the app until an activity of the type is started and creates it. Others are passed over:
     * they come from the screens the host would have destroyed by then.
     */
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        // Up to 400 polls of 50 ms each, so about twenty seconds of app time before giving up.
        for (int i = 0; i < 400; i++) {
            // getNextStartedActivity removes each intent it returns, so an intent that is passed
            // over is gone for good.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                T activity = type.cast(StartApp.start(next));
                // 200 ms more, so the new screen settles before the caller reads it.
                StartApp.run(200);
                return activity;
            }
            StartApp.run(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /**
     * Takes the first visible fragment in the page container; Optional.get throws
     * NoSuchElementException when none is shown.
     */
    private static String shown(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.isVisible() && f.getId() == R.id.fragment_page)
                .findFirst().get().getClass().getSimpleName();
    }

    /**
     * 50 ms lets a dialog opened by the last tap show; getLatestDialog is null if no dialog was
     * ever opened, and the next line then throws.
     */
    private static View dialog() throws Exception {
        StartApp.run(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Runs 50 ms first, so tag changes go through before the read, then copies the tags into a set
     * for order-free comparison.
     */
    private static HashSet<String> tags() throws Exception {
        StartApp.run(50);
        return new HashSet<>(UAirship.shared().getPushManager().getTags());
    }

    /** The switch in the row titled {@code title}. */
    private static CompoundButton switchOf(View root, String title) {
        // The title's parent is the row, and the switch is looked up by id under it; a missing
        // title throws, and a row without switch_compat gives null.
        return ((View) find(root, title).getParent()).findViewById(R.id.switch_compat);
    }

    /**
     * tap climbs from the text's view to its first clickable ancestor; the run afterwards lets the
     * click's effects show.
     */
    private static void click(View root, String text) throws Exception {
        tap(root, text);
        StartApp.run(50);
    }
}
