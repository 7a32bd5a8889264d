/*
 * Checks the drawer's account menu for a signed-in user. With subscriptions, the menu offers My
 * subscription, which lists that account's orders; without them, the menu has Sign out but no such
 * row. Each test sets up subscriptions on the server before signing in, then opens the drawer and
 * taps its header to show the account menu, using AccountActivityTest's shared steps.
 */
package com.garlavo.feitv.ui.activity.impl;

import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.launchSignedIn;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.next;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.openDrawer;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tap;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tapDrawerHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order history, from the signed-in account's menu in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountOrderHistoryActivityTest {

    /**
     * Applied around each test, so the grants made at a test's start are in place before the app
     * signs in.
     */
    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    @Test
    public void orderHistoryListsTheAccountsOwnOrdersWithTheirDatesAndPrices() throws Exception {
        // Both accounts get a subscription, so the list must show only the signed-in account's
        // order: one date and one price.
        backend.server().grantSubscription("fan@example.com");
        backend.server().grantSubscription("rider@example.com");
        Activity main = launchSignedIn("fan@example.com", "gallop");
        View drawer = openDrawer(main);
        // After sign-in, tapping the header swaps the drawer to the account's menu.
        tapDrawerHeader(main);

        tap(drawer, "My subscription");
        Activity history = next(main);

        // Exactly one row: its date, then its price.
        assertEquals(List.of("2026-11-02", "$9.99"), StartApp.texts(history.findViewById(R.id.recycler_view)));
    }

    @Test
    public void withoutSubscriptionsTheAccountMenuHasNoOrderHistory() throws Exception {
        Activity main = launchSignedIn("rider@example.com", "canter");
        View drawer = openDrawer(main);
        tapDrawerHeader(main);

        // Read from the same drawer view after the header tap.
        List<String> texts = StartApp.texts(drawer);
        assertTrue(texts.toString(), texts.contains("Sign out"));
        assertFalse(texts.toString(), texts.contains("My subscription"));
    }
}
