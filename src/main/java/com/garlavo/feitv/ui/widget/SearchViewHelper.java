/*
 * Connects a menu item's SearchView to a SearchFragment and debounces the queries sent to it.
 * attachMenuItem must be called first: it wires the query and expand listeners, and the later
 * collapse calls use the stored item. Expanding the item creates a fresh SearchFragment and shows
 * it through the activity; collapsing drops it. Both notify the optional ActionExpandListener.
 * Each text change or submit goes through scheduleSearch, which cancels the previous pending
 * Runnable on the shared Handler and posts a new one that runSearch forwards to the current
 * fragment.
 */
package com.garlavo.feitv.ui.widget;

import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.impl.SearchFragment;
import com.garlavo.feitv.util.AssistUtil;

/**
 * Helper class for managing search view entries from the menu.
 */
public class SearchViewHelper {

    private final FEITVBaseActivity activity;
    private MenuItem menuItem;
    private SearchView searchView;
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * created this helper.
     */
    private Handler handler;
    /**
     * The last posted search, kept so the next query can cancel it before it runs.
     */
    private Runnable pendingSearch;
    /**
     * Non-null only between expand and collapse; runSearch drops queries while it is null.
     */
    private SearchFragment searchFragment;
    private ActionExpandListener expandListener;

    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Focus is cleared and the keyboard hidden before the search is posted with no delay.
            searchView.clearFocus();
            AssistUtil.hideKeyboard(activity, searchView);
            scheduleSearch(query, true);
            // Returning true marks the query as handled, so SearchView takes no default action of
            // its own.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            scheduleSearch(newText, false);
            return true;
        }
    };

    private final MenuItemCompat.OnActionExpandListener actionExpandListener = new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            searchFragment = null;
            if (expandListener != null) {
                expandListener.onExpandedChanged(false);
            }
            return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            // A new fragment is made on each expansion, so no results carry over from an earlier
            // search.
            searchFragment = SearchFragment.newInstance();
            activity.replaceFragment(searchFragment, "Search");
            if (expandListener != null) {
                expandListener.onExpandedChanged(true);
            }
            return true;
        }
    };

    public SearchViewHelper(FEITVBaseActivity activity) {
        this.activity = activity;
        handler = new Handler();
    }

    public void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public void setExpandListener(ActionExpandListener listener) {
        expandListener = listener;
    }

    public void attachMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
        bindSearchView(menuItem);
    }

    private void bindSearchView(MenuItem item) {
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Without a SearchView action view, only the expand listener is set and no text callbacks
        // arrive.
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.search.placeHolder"));
            searchView.setOnQueryTextListener(queryTextListener);
        }
        MenuItemCompat.setOnActionExpandListener(item, actionExpandListener);
    }

    public void collapseIfSearching() {
        // Acts only while a search fragment is live, that is, between expand and collapse.
        if (searchFragment != null) {
            MenuItemCompat.collapseActionView(menuItem);
        }
    }

    public boolean collapseSearchView() {
        // Returns true only when the item was expanded and has now been collapsed; false means
        // nothing changed.
        if (MenuItemCompat.isActionViewExpanded(menuItem)) {
            MenuItemCompat.collapseActionView(menuItem);
            return true;
        }
        return false;
    }

    public boolean dismissSearchView() {
        if (MenuItemCompat.isActionViewExpanded(menuItem)) {
            MenuItemCompat.collapseActionView(menuItem);
            return true;
        }
        return false;
    }

    private void scheduleSearch(final String query, final boolean immediately) {
        // If "a" and then "ab" are typed within a second, the first Runnable is removed, so only
        // "ab" is searched, 1000 ms after the last change.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = () -> runSearch(immediately, query);
        handler.postDelayed(pendingSearch, immediately ? 0 : 1000);
    }

    private void runSearch(boolean immediately, String query) {
        // A search that fires after collapse, or after the fragment is destroyed, is discarded.
        if (searchFragment == null || searchFragment.isDestroyed()) return;
        if (immediately) {
            searchFragment.submitSearch(query);
        } else {
            searchFragment.searchKeyword(query);
        }
    }

    public interface ActionExpandListener {
        void onExpandedChanged(boolean isExpanded);
    }
}
