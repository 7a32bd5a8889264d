/*
 * Launches the app under Robolectric with native graphics to check several screens and flows.
 * These are the drawer's browser and app info pages, geo blocking, session and subscription ends
 * during paid playback, the rating prompt, and a background menu reload. It also checks what
 * reaches the QoS service and is logged for Google Analytics. Tests set the server's state, act
 * through AccountActivityTest's shared steps, and assert on screen texts, started intents and the
 * server's request log. Tests that play a video install the BehindTheLicence shadow through
 * Config.
 */
package com.garlavo.feitv.ui.activity.impl;

import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.find;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.frames;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.launchMain;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.next;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.openDrawer;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.runUntil;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.shownDialog;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garlavo.app.core.ui.activity.AppGeoActivity;
import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.BehindTheLicence;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The main screen's other pages and the app's prompts, from the launcher against the stand-in
 * backend: the drawer's browser and app info pages, the geo block, the session time-out, the
 * rating prompt and what the trackers get on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenExtrasTest {

    /**
     * Applied around each test, so server changes made at a test's start come before the launch.
     */
    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void theDrawersLinksOpenTheBrowserOnTheirPages() throws Exception {
        Activity main = launchMain();
        // Each pair is a drawer row title and the page name its URL must use.
        String[][] links = {{"FAQ", "faq"}, {"Terms of use", "tos"}, {"Privacy policy", "privacy"}};
        for (String[] link : links) {
            View drawer = openDrawer(main);
            // The links lie below the rows first laid out, so the list is scrolled before tap can
            // find them.
            scrollToEnd(main, find(drawer, RecyclerView.class));
            tap(drawer, link[0]);
            Activity browser = next(main);

            assertEquals(BrowserActivity.class, browser.getClass());
            assertTrue(StartApp.texts(browser.getWindow().getDecorView()).contains(link[0]));
            WebView page = browser.findViewById(R.id.nl_inner_webview);
            // The URL is the server's base URL, then /pages/, the page name and .html; for FAQ
            // that is the base URL followed by /pages/faq.html.
            assertEquals(backend.server().getBaseUrl() + "/pages/" + link[1] + ".html", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void appInfoListsTheAppAndTheDeviceAndOpensTheConfiguredLinks() throws Exception {
        Activity main = launchMain();
        tap(openDrawer(main), "App info");
        Activity info = next(main);

        List<String> texts = StartApp.texts(info.getWindow().getDecorView());
        scrollToEnd(info, info.findViewById(R.id.list_view));
        // Texts are read before and after scrolling, because rows that scroll away leave the list;
        // containsAll is not affected by duplicates.
        texts.addAll(StartApp.texts(info.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.containsAll(List.of("App info", "Version", "91101", "Build number", "9.1101",
                "Device ID", "5f2b8c41d9e07a36", "System version", "android_15")));
        // nl.app.info: the logo opens its page, the button mails its address
        info.findViewById(R.id.app_info_garlavo_logo).performClick();
        // The logo starts a view of the server's /about page.
        assertEquals(backend.server().getBaseUrl() + "/about", shadowOf(info).getNextStartedActivity().getDataString());
        tap(info.getWindow().getDecorView(), "Send us an e-mail");
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Body lines end in a carriage return and line feed, so the build number line is matched
        // with both.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Build number: 9.1101\r\n"));
    }

    @Test
    public void aGeoBlockedLaunchShowsTheGeoFailureDialog() throws Exception {
        // Set before launch, so the first answer already fails.
        backend.server().setFailedGeo(true);

        // In this case, launch returns the dialog's view rather than the main screen.
        View dialog = StartApp.launch();

        assertEquals(List.of("Alert", "This content is not available in your region.", "OK"), StartApp.texts(dialog));
    }

    @Test
    public void aServiceAnsweringFailedGeoOpensTheGeoScreen() throws Exception {
        Activity main = launchMain();
        // Set only after launch, so the failure reaches the next service call, which switching to
        // Live events makes.
        backend.server().setFailedGeo(true);

        tap(main.findViewById(R.id.main_bottom_navigation), "Live events");
        // The main screen finishes once the failure is handled; next then creates the screen it
        // started.
        runUntil(main::isFinishing);
        Activity geo = next(main);
        // The map is requested after the geo screen is created, so the test waits for it before
        // reading the message.
        runUntil(() -> backend.server().getRequests().contains("GET /geo/map"));

        assertEquals(AppGeoActivity.class, geo.getClass());
        assertEquals("This content is not available in your region.\nNowhere, North, XX",
                ((TextView) geo.findViewById(R.id.geo_message)).getText().toString());
        // the map of nl.service.app.blackout
        assertTrue(backend.server().getRequests().contains("GET /geo/map"));
    }

    @Test
    @Config(shadows = BehindTheLicence.class)
    public void anExpiredSessionStopsAPaidVideoWithTheTimeOutDialog() throws Exception {
        backend.server().grantSubscription("rider@example.com");
        backend.signedInBefore("rider@example.com");
        // Opens the highlights program, then the final from that program's page.
        Activity detail = open(open(launchMain(), "Nations Cup Highlights"), "Nations Cup Final");
        play(detail);

        // The expiry is noticed only at the next session check, so the looper is advanced to that
        // check.
        backend.server().expireSessions();
        nextSessionCheck();

        assertEquals(List.of("Your session has timed out. Please sign in again.", "OK"),
                StartApp.texts(shownDialog().getWindow().getDecorView()));
        tap(shownDialog().getWindow().getDecorView(), "OK");
        // OK on the dialog closes the detail page.
        runUntil(detail::isFinishing);
        assertTrue(detail.isFinishing());
    }

    /** The session check after the subscription ended says so: the paid video stops, the device is signed out, and playing asks to sign in again. */
    @Test
    @Config(shadows = BehindTheLicence.class)
    public void anEndedSubscriptionStopsAPaidVideoAndItIsRefusedAfter() throws Exception {
        backend.server().grantSubscription("rider@example.com");
        backend.signedInBefore("rider@example.com");
        Activity highlights = open(launchMain(), "Nations Cup Highlights");
        Activity detail = open(highlights, "Nations Cup Final");
        play(detail);

        backend.server().endSubscription("rider@example.com");
        nextSessionCheck();
        tap(shownDialog().getWindow().getDecorView(), "OK");
        runUntil(detail::isFinishing);

        // The highlights page is still alive, so the final is opened from it again.
        Activity again = open(highlights, "Nations Cup Final");
        again.findViewById(R.id.player_play).performClick();
        StartApp.run(1000);
        // The sign-in page started for a result shows that playing now asks to sign in again.
        assertEquals(AccountActivity.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A paid program opened after the server ended the sign-in tells so, instead of loading for ever. */
    @Test
    public void aPaidProgramOpenedAfterTheServerEndedTheSignInShowsAMessage() throws Exception {
        backend.signedInBefore("rider@example.com");
        Activity main = launchMain();
        // Sessions end after launch, so the paid program's load meets the ended sign-in.
        backend.server().expireSessions();
        open(main, "Jumping Final");

        assertEquals(List.of("There is nothing to show here yet.", "OK"),
                StartApp.texts(shownDialog().getWindow().getDecorView()));
    }

    @Test
    public void theRatingPromptShowsOnTheConfiguredLaunch() throws Exception {
        // nl.app.rating: appOpens 3, daysUsed 0
        launchMain();
        launchMain();
        // No prompt after two launches; the third launch must show it.
        assertNull(shownDialog());
        Activity main = launchMain();

        View prompt = shownDialog().getWindow().getDecorView();
        assertTrue(StartApp.texts(prompt).containsAll(List.of("Rate FEI TV", "Do you enjoy FEI TV? Please rate the app.",
                "Rate now", "Later", "No, thanks")));
        tap(prompt, "Rate now");
        StartApp.run(50);
        assertEquals(backend.server().getBaseUrl() + "/store/feitv", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The configuration and menu, reloaded every nl.service.interval config (1800 s), come while the app is in the background. */
    @Test
    public void theMenuReloadedWhileTheAppIsInTheBackgroundKeepsItRunning() throws Exception {
        Activity main = launchMain();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Moves the screen to the background in the order the system uses: pause, save state, then
        // stop.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnSaveInstanceState(main, new Bundle());
        instrumentation.callActivityOnStop(main);

        // Advances the main looper by the 1800 s reload interval while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        // Waits until the menu has been fetched twice: once at launch and once by the reload.
        runUntil(() -> Collections.frequency(backend.server().getRequests(), "GET /menu") == 2);
        StartApp.run(1000);
        // Brings the screen back in the system's order; the drawer must still open and show Sign
        // in afterwards.
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        assertTrue(StartApp.texts(openDrawer(main)).contains("Sign in"));
    }

    @Test
    @Config(shadows = BehindTheLicence.class)
    public void pageAndVideoEventsReachTheQosServiceAndGoogleAnalytics() throws Exception {
        Activity main = launchMain();
        // Opening and playing the program sends both page events and video events.
        play(open(main, "Nations Cup Highlights"));

        List<String> qos = backend.server().getQosPosts();
        assertTrue(qos.toString(), has(qos, "_trackType=PAGE", "pageName=Home", "_trackCategory=Latest", "_trackAction=START", "siteID=feitv"));
        assertTrue(qos.toString(), has(qos, "_trackCategory=Featured/Program", "_trackAction=CLICK", "name=Nations Cup Highlights"));
        assertTrue(qos.toString(), has(qos, "_mediaAction=START", "id=104", "_streamURL=" + backend.server().getBaseUrl() + "/hls/video/104/master.m3u8"));
        List<String> hits = new ArrayList<>();
        // Analytics hits are logged with parts separated by a comma and space; replacing that with
        // & lets has split them like the QoS lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) hits.add(item.msg.replace(", ", "&"));
        assertTrue(hits.toString(), has(hits, "t=screenview", "cd=Home/Latest", "tid=UA-000000-1"));
        assertTrue(hits.toString(), has(hits, "t=event", "ec=VIDEO", "ea=START", "el=Nations Cup Highlights"));
    }

    /** Taps the program and returns its detail page, once loaded. */
    private static Activity open(Activity from, String program) throws Exception {
        // Taps the title on the current screen, creates the page it starts, then runs 40 × 50 ms,
        // two seconds, for the page to load.
        tap(from.getWindow().getDecorView(), program);
        Activity detail = next(from);
        for (int i = 0; i < 40; i++) StartApp.run(50);
        return detail;
    }

    /** The page's player gets its surface, as on screen, and plays for a moment. */
    private static void play(Activity page) throws InterruptedException {
        VideoView video = find(page.getWindow().getDecorView(), VideoView.class);
        // The player gets a surface to draw on, then runs for 100 × 50 ms, five seconds.
        StartApp.createSurface(video.getVideoSurfaceView());
        for (int i = 0; i < 100; i++) StartApp.run(50);
    }

    /** Runs the app to its next session check, every nl.service.interval sessionPoll (300 s), and until a dialog shows. */
    private static void nextSessionCheck() throws InterruptedException {
        // Advances 300 s so the session poll fires, then waits up to ten seconds for a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        runUntil(() -> shownDialog() != null);
    }

    /** Scrolls the list down to its last row, as a user does. */
    private static void scrollToEnd(Activity activity, RecyclerView list) throws InterruptedException {
        // frames then draws and runs the screen, so the rows bound after the jump are laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames(activity);
    }

    /**
     * True when any line, split on &, holds every part; parts compare whole, so name=X does not
     * match name=XY.
     */
    private static boolean has(List<String> lines, String... parts) {
        for (String line : lines) {
            if (List.of(line.split("&")).containsAll(List.of(parts))) return true;
        }
        return false;
    }
}
