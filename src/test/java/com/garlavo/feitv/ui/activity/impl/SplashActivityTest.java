/*
 * Launches the app with StartApp against the server of the Backend rule and checks how start-up
 * ends: on the main screen with its bottom tabs and home feed, after following a version redirect,
 * or on the error dialog when the server is down. JUnit makes a new test instance for each test,
 * so each test gets a fresh rule, and server settings made before StartApp.launch() apply only to
 * that launch.
 */
package com.garlavo.feitv.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Tests change the server through this rule before they call launch, so the start-up requests
     * already meet the change.
     */
    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void launcherOpensTheMainScreenWithTheTabsOfTheMenuFeed() throws Exception {
        View screen = StartApp.launch();

        View tabs = screen.findViewById(R.id.main_bottom_navigation);
        assertNotNull("main screen", tabs);
        // assertEquals compares the lists element by element, so the tab order is checked as well
        // as the titles.
        assertEquals(Arrays.asList("Home", "Live events", "On demand", "WEG Live"), StartApp.texts(tabs));
        // the default tab's page shows the home feed's live event
        List<String> texts = StartApp.texts(screen);
        assertTrue(texts.toString(), texts.contains("Jumping Final"));
    }

    @Test
    public void theConfigurationOfTheAppsVersionIsFollowed() throws Exception {
        backend.server().redirectVersion("9\\.1101");

        View screen = StartApp.launch();

        assertNotNull("main screen", screen.findViewById(R.id.main_bottom_navigation));
        // The request log is the failure message, which shows what the app did fetch when the
        // redirected configuration was never requested.
        assertTrue(backend.server().getRequests().toString(), backend.server().getRequests().contains("GET /config/redirected"));
    }

    @Test
    public void backendDownShowsTheAppsErrorDialog() throws Exception {
        backend.server().setDown(true);

        View screen = StartApp.launch();

        // With the server down the bottom navigation is absent, and the dialog texts are read from
        // the same view that launch returned.
        assertNull(screen.findViewById(R.id.main_bottom_navigation));
        List<String> texts = StartApp.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Error", "You are offline. Please check your network connection.", "OK")));
    }
}
