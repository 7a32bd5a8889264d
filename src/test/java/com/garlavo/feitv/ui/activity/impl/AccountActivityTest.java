package com.garlavo.feitv.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in and forgot password, from the drawer of the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void signInShowsTheUserInTheDrawer() throws Exception {
        Activity main = launchMain();
        assertEquals("Sign in", StartApp.texts(openDrawer(main)).get(0));

        Activity account = openSignIn(main);
        signIn(account, "fan@example.com", "gallop");
        runUntil(account::isFinishing);

        assertEquals("You are signed in.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server().getRequests().containsAll(List.of("POST /api/secure/authenticate", "GET /api/account/subscriptions")));
        assertEquals("fan@example.com", StartApp.texts(main.findViewById(R.id.fragment_menu)).get(0));
    }

    @Test
    public void theSignInIsKeptAcrossARestart() throws Exception {
        // an earlier run signed in and kept the device's token
        backend.signedInBefore("rider@example.com");

        Activity main = launchMain();

        assertEquals("rider@example.com", StartApp.texts(openDrawer(main)).get(0));
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        Activity account = openSignIn(launchMain());

        resetPassword(account, "rider@example.com");
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("We have sent you an e-mail to reset your password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormsShowWhatTheyOrTheServerRefuse() throws Exception {
        Activity account = openSignIn(launchMain());

        // an empty field is named on the form, and nothing is sent
        signIn(account, "fan@example.com", "");
        StartApp.run(200);
        assertTrue(StartApp.texts(account.getWindow().getDecorView()).contains("Please enter your password."));
        assertFalse(backend.server().getRequests().contains("POST /api/secure/authenticate"));

        // a wrong password: the server's message, and the page stays
        signIn(account, "fan@example.com", "trotting");
        runUntil(() -> shownDialog() != null);
        assertTrue(StartApp.texts(shownDialog().getWindow().getDecorView()).contains("The e-mail or password is not correct."));
        assertFalse(account.isFinishing());
        shownDialog().dismiss();

        // an unknown user asks for a new password: the server's error
        resetPassword(account, "nobody@example.com");
        runUntil(() -> shownDialog() != null);
        assertTrue(StartApp.texts(shownDialog().getWindow().getDecorView()).contains(
                "We could not find an account with this e-mail address."));
    }

    // ---- shared steps (the account's other tests use them too)

    /** Launches the app from the launcher and returns the main screen. */
    public static Activity launchMain() throws Exception {
        View screen = StartApp.launch();
        View drawerLayout = screen.findViewById(R.id.drawer_layout);
        assertNotNull("main screen", drawerLayout);
        Context context = drawerLayout.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    /** Signs in from the drawer of a newly launched app; returns the main screen. */
    public static Activity launchSignedIn(String username, String password) throws Exception {
        Activity main = launchMain();
        Activity account = openSignIn(main);
        signIn(account, username, password);
        runUntil(account::isFinishing);
        assertTrue("signed in", account.isFinishing());
        return main;
    }

    /** Opens the drawer with the toolbar's menu button; returns the drawer. */
    public static View openDrawer(Activity main) throws InterruptedException {
        shadowOf(main).clickMenuItem(android.R.id.home);
        frames(main);
        return main.findViewById(R.id.fragment_menu);
    }

    /** Taps the drawer's header: the sign-in page, or the signed-in account's menu. */
    public static void tapDrawerHeader(Activity main) throws InterruptedException {
        ((View) main.findViewById(R.id.menu_master_user_info_container).getParent()).performClick();
        frames(main);
    }

    /** Taps the row or button that shows the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown view with the text under root (which may be null), or null. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the sign-in page from the drawer's header. */
    public static Activity openSignIn(Activity main) throws Exception {
        openDrawer(main);
        tapDrawerHeader(main);
        return next(main);
    }

    /** Starts the screen that the activity asked for last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        Activity activity = StartApp.start(intent);
        frames(activity);
        return activity;
    }

    /** Fills the sign-in form and taps its button. */
    public static void signIn(Activity account, String username, String password) {
        ((EditText) account.findViewById(R.id.login_username)).setText(username);
        ((EditText) account.findViewById(R.id.login_password)).setText(password);
        account.findViewById(R.id.sign_in_button).performClick();
    }

    /** Follows the sign-in page's forgot password link and asks for a new password. */
    static void resetPassword(Activity account, String username) throws InterruptedException {
        account.findViewById(R.id.sign_in_btn_forgot_password).performClick();
        frames(account);
        // the forgot password page lies over the sign-in page, which has a field of the same id
        ViewGroup pages = account.findViewById(R.id.fragment_page);
        View page = pages.getChildAt(pages.getChildCount() - 1);
        ((EditText) page.findViewById(R.id.login_username)).setText(username);
        page.findViewById(R.id.send_pwd_button).performClick();
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs the app until the condition holds, or ten seconds. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) StartApp.run(50);
    }

    /** Draws the screen's frames for a moment, as a display does, so that its animations run. */
    public static void frames(Activity activity) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            StartApp.run(25);
        }
    }
}
