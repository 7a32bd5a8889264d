/*
 * Signs in through the helpers of AccountActivityTest, opens the drawer's account menu and taps
 * Sign out. It then checks the toast, the server's request log and that the drawer header reads
 * Sign in again. The second test has the server expire sessions before sign-out and checks that
 * sign-out still completes and leaves no fragment tagged SignOut.
 */
package com.garlavo.feitv.ui.fragment.impl;

import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.launchSignedIn;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.openDrawer;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.runUntil;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tap;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tapDrawerHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garlavo.feitv.host.StartApp;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-out, from the signed-in account's menu in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignOutDialogFragmentTest {

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void signOutFromTheDrawerEndsTheSession() throws Exception {
        Activity main = launchSignedIn("fan@example.com", "gallop");
        View drawer = openDrawer(main);
        tapDrawerHeader(main);

        tap(drawer, "Sign out");
        // Waits until the latest toast is no longer the sign-in one, and the next assertion then
        // requires it to be the sign-out message.
        runUntil(() -> !"You are signed in.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("You are signed out.", ShadowToast.getTextOfLatestToast());
        // containsAll ignores order and repeats, so each endpoint only has to appear somewhere in
        // the request log.
        assertTrue(backend.server().getRequests().containsAll(List.of("POST /api/service/prefupdate/unlinkdevice", "POST /api/service/logout")));
        // The drawer is opened again so the header is read after sign-out, and its first text is
        // the header label.
        assertEquals("Sign in", StartApp.texts(openDrawer(main)).get(0));
    }

    @Test
    public void signOutAfterTheServerEndedTheSessionSignsOut() throws Exception {
        Activity main = launchSignedIn("fan@example.com", "gallop");
        // The sessions are expired after sign-in, so the server has already ended the session when
        // Sign out is tapped.
        backend.server().expireSessions();
        View drawer = openDrawer(main);
        tapDrawerHeader(main);

        tap(drawer, "Sign out");
        // Here the wait is for the sign-out toast itself, because no other toast comes between.
        runUntil(() -> "You are signed out.".equals(ShadowToast.getTextOfLatestToast()));

        // The SignOut-tagged fragment must be gone, so the dialog is not left open after the
        // expired session.
        assertNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SignOut"));
        assertEquals("Sign in", StartApp.texts(openDrawer(main)).get(0));
    }
}
