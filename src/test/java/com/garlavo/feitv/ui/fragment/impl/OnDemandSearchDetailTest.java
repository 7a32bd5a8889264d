/*
 * From the main screen started by launchMain, drives the On demand tab, a category screen with its
 * sub-category popup, the toolbar search, program details, and deep links through
 * LaunchDispatcherActivity. next() starts whichever activity the current one asked for, through
 * AccountActivityTest.next, and settles before and after so the new screen's data has loaded.
 * Checks read the visible texts and the server's request log, and count requests to show paging
 * and that an empty query sends none.
 */
package com.garlavo.feitv.ui.fragment.impl;

import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.launchMain;
import static com.garlavo.feitv.ui.activity.impl.AccountActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.host.StartApp;
import com.garlavo.feitv.ui.activity.impl.AccountActivityTest;
import com.garlavo.feitv.ui.activity.impl.DetailActivity;
import com.garlavo.feitv.ui.activity.impl.LaunchDispatcherActivity;
import com.garlavo.feitv.ui.activity.impl.OnDemandCategoryActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On demand, search and program detail, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OnDemandSearchDetailTest {

    @Rule
    public final StartApp.Backend backend = new StartApp.Backend();

    /**
     * Launched before each test. Tests tap on it, and next() opens the activities it starts.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = launchMain();
    }

    @Test
    public void onDemandCategoryOpensWithItsFirstSubCategoryAndPagesToTheEnd() throws Exception {
        Activity category = openJumping();

        List<String> texts = StartApp.texts(category.getWindow().getDecorView());
        // the second page came when the end of the first one showed; the last page ends paging
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Jumping", "Grand Prix", "Grand Prix of Aachen", "Grand Prix of Calgary")));
        // With pages of one, the second request is the next page, asked for once the end of the
        // first showed.
        assertEquals(2, count("GET /api/category/jumping-grand-prix"));
    }

    @Test
    public void anotherSubCategoryPagesAgainAndItsNameTurnsBack() throws Exception {
        Activity category = openJumping();
        // Read before the popup, so the same view is checked after the switch.
        TextView name = category.findViewById(R.id.second_category_name);

        category.findViewById(R.id.second_category_name_layout).performClick();
        // One short run lets the popup window appear before the latest popup is read.
        StartApp.run(50);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Nations Cup");
        settle();

        List<String> texts = StartApp.texts(category.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Nations Cup Highlights", "Nations Cup Final")));
        // The first sub-category's programs are replaced, not appended.
        assertFalse(texts.toString(), texts.contains("Grand Prix of Aachen"));
        assertEquals(Color.BLACK, name.getCurrentTextColor());
    }

    @Test
    public void typedWordsListTheMatchingPrograms() throws Exception {
        SearchView search = openSearch();

        // false types the query without submitting it, so the results come from typing.
        search.setQuery("grand prix", false);
        settle();

        List<String> texts = StartApp.texts(main.findViewById(R.id.main_content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Grand Prix of Aachen", "Grand Prix of Calgary")));
        assertFalse(texts.toString(), texts.contains("Nations Cup Final"));
    }

    @Test
    public void noMatchShowsTheEmptyStateAndAnEmptyQueryClearsWithoutAsking() throws Exception {
        SearchView search = openSearch();

        // true submits the query.
        search.setQuery("zebra", true);
        settle();
        assertTrue(StartApp.texts(main.findViewById(R.id.fragment_page)).contains("No videos match your search."));

        search.setQuery("", true);
        settle();
        assertEquals(Collections.emptyList(), StartApp.texts(main.findViewById(R.id.fragment_page)));
        // The count covers the whole test, so only the "zebra" query reached the server and the
        // empty one asked for nothing.
        assertEquals(1, count("GET /api/search"));
    }

    @Test
    public void programOpensItsDetailWithRelatedProgramsThatOpenTheirs() throws Exception {
        openSearch().setQuery("aachen", true);
        settle();
        tap(main.findViewById(R.id.main_content), "Grand Prix of Aachen");
        Activity detail = next(main);

        // name, release date | runtime, the details toggle, then the programs of its category
        List<String> texts = StartApp.texts(detail.findViewById(R.id.detail_content));
        // Exactly five texts, so nothing else shows in the detail content.
        assertEquals(texts.toString(), 5, texts.size());
        assertEquals("Grand Prix of Aachen", texts.get(0));
        // Only the runtime part is fixed, so the check is endsWith and the release date before the
        // bar is ignored.
        assertTrue(texts.get(1), texts.get(1).endsWith(" | 1:45"));
        assertEquals(Arrays.asList("Details", "Related videos", "Grand Prix of Calgary"), texts.subList(2, 5));

        tap(detail.findViewById(R.id.detail_content), "Grand Prix of Calgary");
        assertEquals("Grand Prix of Calgary", StartApp.texts(next(detail).findViewById(R.id.detail_content)).get(0));
    }

    @Test
    public void eventAndVideoLinksOpenTheDetailOfTheirSeoName() throws Exception {
        // link builds the dispatcher with an ACTION_VIEW intent, and next follows what it starts
        // to the detail.
        Activity event = next(link("nlfeitv://event/jumping-final-live"));
        List<String> texts = StartApp.texts(event.findViewById(R.id.detail_content));
        assertTrue(event instanceof DetailActivity);
        // a live event shows where and when, and no related programs
        assertEquals("Jumping Final", texts.get(0));
        // The third text carries the live marker at its end.
        assertTrue(texts.toString(), texts.contains("Stadium, Herning") && texts.get(2).endsWith(" - Live now"));
        assertFalse(texts.toString(), texts.contains("Related videos"));

        texts = StartApp.texts(next(link("nlfeitv://video/badminton-cross-country")).findViewById(R.id.detail_content));
        assertEquals("Badminton Cross Country", texts.get(0));
        // For a video, positions 3 and 4 are the related header and its one program.
        assertEquals(texts.toString(), Arrays.asList("Related videos", "Eventing Course Walk"), texts.subList(3, 5));
    }

    // ---- the user's steps

    /** The On demand tab, then its Jumping tile, with pages of one program. */
    private Activity openJumping() throws Exception {
        tap(main.findViewById(R.id.main_bottom_navigation), "On demand");
        settle();
        List<String> categories = StartApp.texts(main.findViewById(R.id.main_content));
        assertEquals(Arrays.asList("Jumping", "Dressage", "Eventing"), categories);
        // The override has to be in place before the Jumping screen opens, so that screen pages
        // one program at a time.
        ConfigurationManager.NLConfigurations.putOverride("categotyPageSize", "1");
        tap(main.findViewById(R.id.main_content), "Jumping");
        Activity category = next(main);
        assertTrue(category instanceof OnDemandCategoryActivity);
        return category;
    }

    private SearchView openSearch() throws Exception {
        // The search item comes from the toolbar's menu, and expanding it makes its action view
        // the SearchView.
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_view);
        item.expandActionView();
        settle();
        return (SearchView) item.getActionView();
    }

    private Activity link(String uri) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(LaunchDispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }

    // ---- helpers

    /** Starts the screen that the activity asked for and lets it load. */
    private static Activity next(Activity from) throws Exception {
        // The first settle lets the start request be made, and the second lets the new screen
        // load.
        settle();
        Activity next = AccountActivityTest.next(from);
        settle();
        return next;
    }

    private static void settle() throws InterruptedException {
        // 40 passes of 50 ms each.
        for (int i = 0; i < 40; i++) StartApp.run(50);
    }

    private int count(String request) {
        // Collections.frequency counts only the log entries equal to the whole request string.
        return Collections.frequency(backend.server().getRequests(), request);
    }
}
