/*
 * Launches the app, switches bottom tabs and reads the home feed, the live events and the WEG Live
 * channel's day guide through their lists and adapters. Helpers search fragments recursively
 * through child fragment managers, scroll RecyclerView rows into view before reading their texts,
 * and advance the main looper with StartApp.run in 50 ms steps. The expected texts come from the
 * backend's data. Guide times and dates are computed in US/Eastern, so they match the day the app
 * requests.
 */
package com.garlavo.feitv.ui.fragment.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.ui.widget.DateViewPager;
import com.garlavo.feitv.ui.widget.adapter.DatePagerAdapter;
import com.garlavo.feitv.ui.widget.adapter.EpgAdapter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home, live events, the WEG Live channel and its day guide, from the launcher against the
 * stand-in backend (its data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingScreensTest {

    /**
     * The server logs this request line for each live-events load, so counting it counts the
     * loads.
     */
    private static final String LIVE_EVENTS = "GET /api/category/live-events";

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    /**
     * Set by the first step that launches, and openTab reuses it, so a test launches at most once
     * and find() reads the same activity.
     */
    private View screen;

    @Test
    public void homeTabsListTheHomeFeed() throws Exception {
        screen = StartApp.launch();

        // Latest: the live event, then the banner row (the featured programs)
        RecyclerView latest = list(find(LatestFragment.class).getView(), R.id.home_list);
        // 1 + 3 gives the live-event item plus three more rows, so position 3 is the last one,
        // which the next check reads.
        assertEquals(1 + 3, latest.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Live now", "Jumping Final", "Stadium, Herning"), row(latest, 0).subList(0, 3));
        assertEquals("Freestyle World Cup", row(latest, 3).get(0));
        // Featured: the leads, then the trending rows of the categories
        RecyclerView featured = list(find(FeaturedFragment.class).getView(), R.id.home_list);
        // The lead item plus eight trending rows, so position 8 is the last one.
        assertEquals(1 + 8, featured.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Watch the Aachen Grand Prix", "Free for everyone.", "FEI TV on the web"),
                row(featured, 0).subList(0, 3));
        assertEquals("Eventing Course Walk", row(featured, 8).get(0));
    }

    @Test
    public void liveEventsListsTheLiveAndUpcomingEvents() throws Exception {
        // openTab returns the whole screen, and the Live events list is its main_content view.
        RecyclerView events = list(openTab("Live events"), R.id.main_content);

        // the first (live) event as a card, the others as rows, soonest first
        assertEquals(Arrays.asList("Live now", "Jumping Final", "Stadium, Herning"), row(events, 0).subList(0, 3));
        assertEquals("Young Horses Championship", row(events, 1).get(0));
        assertEquals("Dressage Grand Prix", row(events, 2).get(0));
        assertEquals("Vaulting Final", row(events, 3).get(0));
        // Exactly four items in all: the card and three rows.
        assertEquals(4, events.getAdapter().getItemCount());
    }

    @Test
    public void liveEventsRefreshOnTheConfiguredInterval() throws Exception {
        openTab("Live events");
        // The baseline is taken after the tab's first load, so the later comparisons count only
        // refreshes.
        int loads = Collections.frequency(backend.server().getRequests(), LIVE_EVENTS);

        // nl.service.interval liveEvent is 60 (seconds) in the data file; about 2 s have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        // settle lets posted work and responses finish after the clock jump. 55 s plus the roughly
        // 2 s already spent is still under the 60 s interval, so no new load is expected yet.
        settle(10);
        assertEquals(loads, Collections.frequency(backend.server().getRequests(), LIVE_EVENTS));
        // Another 10 s brings the total to about 67 s, past the 60 s interval, so exactly one more
        // load is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(10);
        assertEquals(loads + 1, Collections.frequency(backend.server().getRequests(), LIVE_EVENTS));
    }

    @Test
    public void wegLiveIsLockedForAnonymousUsersAndPagesThroughTheGuideDays() throws Exception {
        View page = openTab("WEG Live");

        // the no-subscription view takes the player's place
        List<String> player = StartApp.texts(page.findViewById(R.id.video_player_placeholder));
        assertTrue(player.toString(), player.containsAll(Arrays.asList("Subscription required", "Sign in")));
        // today's page (preToday 2, nextToday 2) shows the guide of the day it names
        DateViewPager days = page.findViewById(R.id.view_pager);
        // preToday 2, plus today, plus nextToday 2 gives 5 pages, and today sits at index 2.
        assertEquals(5, days.getAdapter().getCount());
        assertEquals(2, days.getCurrentItem());
        assertEquals("Today", text(page, R.id.label_date_name));
        // day() formats in US/Eastern, so the expected date follows the backend's day whatever the
        // host zone is.
        assertEquals(day(0, "MM/dd"), text(page, R.id.label_date_month_day));
        // The guide file path is built from the date as yyyy/MM/dd.
        assertTrue(backend.server().getRequests().contains("GET /epg/weg/" + day(0, "yyyy/MM/dd") + ".json"));
        // the live item of a locked channel carries the lock
        int live = liveIndex(guide(days));
        RecyclerView list = list(currentPage(days).getView(), R.id.recycler_view);
        // rowView scrolls the live row into view first, otherwise its view holder could be
        // missing.
        ImageView lock = rowView(list, live).findViewById(R.id.lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Checks the drawable resource itself as well as its visibility.
        assertEquals(R.drawable.common_program_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());

        // After moving to tomorrow the labels must show day 1, while the request checked is the
        // one for day 2, the page after it.
        page.findViewById(R.id.btn_date_next).performClick();
        settle(20);
        // "EEEE" gives the full weekday name, because Today is used only for day 0.
        assertEquals(day(1, "EEEE"), text(page, R.id.label_date_name));
        assertEquals(day(1, "MM/dd"), text(page, R.id.label_date_month_day));
        assertTrue(backend.server().getRequests().contains("GET /epg/weg/" + day(2, "yyyy/MM/dd") + ".json"));
    }

    @Test
    public void epgDayListsItsItemsWithTheirTimes() throws Exception {
        List<UIEpg> guide = guide(openTab("WEG Live").findViewById(R.id.view_pager));

        List<String> items = new ArrayList<>();
        // Joining the episode and its time range lets one list comparison check names, times and
        // order together.
        for (UIEpg epg : guide) items.add(epg.getEpisode() + " " + epg.getTimeRange());
        assertEquals(Arrays.asList("Day one in review 12:00 AM - 6:00 AM", "Arena training 6:00 AM - 9:00 AM",
                "Grand Prix test 9:00 AM - 12:00 PM", "In the stables 12:00 PM - 2:00 PM", "Speed round 2:00 PM - 6:00 PM",
                "Cross country 6:00 PM - 9:00 PM", "The best rounds 9:00 PM - 12:00 AM"), items);
        assertEquals("The best of the last days.", guide.get(0).getEpisodeDescription());
        // the day is covered end to end, so exactly one item is on now
        int live = liveIndex(guide);
        // Every item except the one at the live index must report that it is not live.
        for (int i = 0; i < guide.size(); i++) assertEquals(i == live, guide.get(i).isLiveNow());
    }

    // ---- helpers

    /** Launches the app (unless a test did) and opens the bottom tab with this title; returns the screen. */
    private View openTab(String title) throws Exception {
        // Launches only if the test has not done so already.
        if (screen == null) screen = StartApp.launch();
        ViewGroup tabs = screen.findViewById(R.id.main_bottom_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Clicks each child whose texts include the title, and does not stop at the first
            // match.
            if (StartApp.texts(tabs.getChildAt(i)).contains(title)) tabs.getChildAt(i).performClick();
        }
        // 40 passes of 50 ms let the tab's page load.
        settle(40);
        return screen;
    }

    private static void settle(int times) throws InterruptedException {
        // Each pass runs StartApp.run(50), and times sets how many passes.
        for (int i = 0; i < times; i++) StartApp.run(50);
    }

    private <T extends Fragment> T find(Class<T> type) {
        // The activity is reached through the context of the navigation view, cast to the hosting
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) screen.findViewById(R.id.main_bottom_navigation).getContext();
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first: each fragment is checked before its children, the first match in list order
     * wins, and null comes back when nothing matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    /** The texts of the list's row at this position, scrolled into view. */
    private static List<String> row(RecyclerView list, int position) throws InterruptedException {
        return StartApp.texts(rowView(list, position));
    }

    private static View rowView(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the list
        // scrolls and settles first. A null would throw at .itemView.
        list.scrollToPosition(position);
        settle(5);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment currentPage(DateViewPager days) {
        // The pager's current item is used as an index into the adapter's fragment list.
        return ((DatePagerAdapter) days.getAdapter()).getFragments().get(days.getCurrentItem());
    }

    private static List<UIEpg> guide(DateViewPager days) {
        RecyclerView list = list(currentPage(days).getView(), R.id.recycler_view);
        // Reads the adapter's data instead of the views, so items scrolled off screen are
        // included.
        return ((EpgAdapter) list.getAdapter()).getEpgs();
    }

    /** Index of the guide item (US/Eastern clock times) that is on now. */
    private static int liveIndex(List<UIEpg> guide) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"), Locale.US);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Start minutes after midnight of the seven guide items: 0 is 12:00 AM, 360 is 6:00 AM,
        // 540 is 9:00 AM, 720 is 12:00 PM, 840 is 2:00 PM, 1080 is 6:00 PM and 1260 is 9:00 PM, as
        // asserted in epgDayListsItsItemsWithTheirTimes.
        int[] starts = {0, 360, 540, 720, 840, 1080, 1260};
        // Example: at 10:30 AM the minute is 630, so the index moves past 360 and 540, stops
        // before 720 and returns 2, Grand Prix test.
        int index = 0;
        while (index + 1 < starts.length && starts[index + 1] <= minute) index++;
        // Fails unless the guide has exactly one item for each start.
        assertEquals(guide.size(), starts.length);
        return index;
    }

    /** Today plus days, in the backend's time zone (US/Eastern). */
    private static String day(int days, String pattern) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"), Locale.US);
        // Calendar.add rolls the month and year over, so this works at a month's end.
        day.add(Calendar.DATE, days);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Without this the format would print in the JVM's default zone and could name another
        // day.
        format.setTimeZone(day.getTimeZone());
        return format.format(day.getTime());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
