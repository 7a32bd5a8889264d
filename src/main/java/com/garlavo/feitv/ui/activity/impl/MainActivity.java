/*
 * Runs the main screen: a bottom menu that swaps content fragments, a start-side drawer holding a
 * menu fragment, and a toolbar search view. performCreate binds views and then wires the bottom
 * menu, search helper and drawer listener in routeIntent. It also registers a connectivity
 * receiver, which performDestroy unregisters. performPostCreate then selects the default menu
 * entry. Back and home presses are handled in order: drawer first, then search, then the fragment
 * stack. Router requests reach onFragmentRoute, which either hands extras to an existing fragment
 * or creates one, showing it through the bottom menu when its title matches a menu entry.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.android.nlrouter.annotation.ActivityRouter;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.feitv.R;
import com.garlavo.feitv.application.NetworkStateReceiver;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.MainFragmentCallback;
import com.garlavo.feitv.ui.fragment.impl.HomeFragment;
import com.garlavo.feitv.ui.fragment.impl.MenuMasterFragment;
import com.garlavo.feitv.ui.fragment.impl.WegLiveFragment;
import com.garlavo.feitv.ui.widget.BottomMenuView;
import com.garlavo.feitv.ui.widget.SearchViewHelper;
import com.garlavo.feitv.util.FabricUtil;
import com.garlavo.feitv.util.MenuUtil;
import com.garlavo.feitv.util.PageUtil;
import com.urbanairship.UAirship;

import java.util.Locale;

@ActivityRouter
public class MainActivity extends FEITVBaseActivity implements MainFragmentCallback,
        BottomMenuView.OnMenuItemSelectListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.main_bottom_navigation)
    BottomMenuView mBottomMenuView;

    /**
     * Found in the layout by id in routeIntent; openMenuDrawer calls initPage on it before each
     * opening.
     */
    private MenuMasterFragment menuFragment;

    /**
     * Built in routeIntent, so onResume, onCreateOptionsMenu, back handling and pushFragment all
     * depend on performCreate having run first.
     */
    private SearchViewHelper searchViewHelper;

    /**
     * Registered for CONNECTIVITY_ACTION in performCreate and unregistered in performDestroy;
     * those two calls must stay paired.
     */
    private NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets the format locale on the DateManager singleton, so every later date formatted
        // through it uses US conventions, not only this screen.
        DateManager.getInstance().setFormatLocale(Locale.US);

        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because routeIntent uses mDrawerLayout and
        // mBottomMenuView, which are null until binding.
        routeIntent();

        NLAppRate.recordLaunch();

        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        FabricUtil.setLoginState(APIManager.getInstance().isDeviceLinked());
        FabricUtil.setUserInfo(APIManager.getInstance().getDeviceLinkResponse());

        // The tracking instance can be null, so the push channel id is added as the "pnId" global
        // parameter only when tracking exists.
        if (NLTracking.getInstance() != null) {
            NLTracking.getInstance().getGlobalParams().putString("pnId", UAirship.shared().getPushManager().getChannelId());
        }
    }

    private void routeIntent() {
        setupBottomMenu();

        searchViewHelper = new SearchViewHelper(this);
        searchViewHelper.setExpandListener(actionExpandListener);

        menuFragment = (MenuMasterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);

        // Only the start-side drawer is used; the end side stays locked closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View arg0, float percentOpen) {
                // While the drawer is closed the offset follows percentOpen, so opening at 0.3
                // gives 0.3. Once it is open the offset is 2 - percentOpen, so closing back to 0.3
                // gives 1.7.
                menuDrawable.setTransformationOffset(MaterialMenuDrawable.AnimationState.BURGER_ARROW,
                        isMenuDrawerOpen() ? 2 - percentOpen : percentOpen);
            }

            @Override
            public void onDrawerOpened(View arg0) {
                NLTPage.trackSettingsStart();
            }

            @Override
            public void onDrawerClosed(View view) {
                NLTPage.trackSettingsStop();
            }

            @Override
            public void onDrawerStateChanged(int state) {
                // When sliding stops, the icon is snapped to the state that matches the drawer's
                // final position.
                if (state == DrawerLayout.STATE_IDLE) {
                    if (isMenuDrawerOpen()) {
                        menuDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
                    } else {
                        menuDrawable.setIconState(MaterialMenuDrawable.IconState.BURGER);
                    }
                }
            }
        });
    }

    private void setupBottomMenu() {
        mBottomMenuView.setMenuSelectListener(this);
        mBottomMenuView.setMenu(MenuUtil.getMenuItems());
    }

    /**
     * The default entry is the child returned by getNext() on the dynamic menu; if the menu or its
     * child is null, selectMenu ignores it and nothing changes.
     */
    private void selectDefaultMenu() {
        DynamicMenu menu = MenuManager.getInstance().getDynamicMenu();
        DynamicMenu childMenu = menu == null ? null : menu.getNext();
        selectMenu(childMenu);
    }

    private void openMenuDrawer() {
        menuFragment.initPage();
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void performPostCreate(final Bundle savedInstanceState) {
        super.performPostCreate(savedInstanceState);

        // Runs after creation is complete, so the first content fragment is shown only once the
        // views and search helper exist.
        selectDefaultMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();

        NLAppRate.showIfReady(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        searchViewHelper.clearSearchFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.search_view);
        // Attaches the search item to the helper that routeIntent created.
        searchViewHelper.attachMenuItem(searchItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        unregisterReceiver(networkStateReceiver);
    }

    private boolean isMenuDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Checked in order: close an open drawer, then dismiss search, then fall back to the default
     * when no fragment is shown. A WegLiveFragment that reports isFinishing swallows the press.
     * Any fragment other than HomeFragment returns to the default menu, and only HomeFragment lets
     * the press leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (isMenuDrawerOpen()) {
            restorePage();
            return;
        }

        if (searchViewHelper.dismissSearchView()) {
            return;
        }

        if (!isFragmentShowing()) {
            super.onBackPressed();
            return;
        }

        if (getCurrentFragment() instanceof WegLiveFragment &&
                ((WegLiveFragment) getCurrentFragment()).isFinishing()) {
            return;
        }

        if (!(getCurrentFragment() instanceof HomeFragment)) {
            selectDefaultMenu();
            return;
        }

        super.onBackPressed();
    }

    /**
     * A null menu is ignored. Otherwise the bottom bar selection is updated before the matching
     * fragment is shown.
     */
    private void selectMenu(DynamicMenu menu) {
        if (menu == null) {
            return;
        }

        mBottomMenuView.setSelection(menu);
        showMenuFragment(menu);
    }

    private void showMenuFragment(DynamicMenu menu) {
        // getFragmentForMenu may return null, in which case nothing is pushed and the menu title
        // is unused.
        Fragment fragment = getFragmentForMenu(menu);

        if (fragment != null) {
            pushFragment(fragment, menu.getTitle());
        }
    }

    @Override
    protected boolean pushFragment(Fragment fragment, String title) {
        // Any active search is collapsed before a new fragment is pushed.
        searchViewHelper.collapseIfSearching();

        return super.pushFragment(fragment, title);
    }

    private void restorePage() {
        mDrawerLayout.closeDrawers();
    }

    @Override
    protected boolean handleHomeNavigation() {
        if (searchViewHelper.collapseSearchView()) {
            return true;
        }

        if (isFragmentShowing()) {
            openMenuDrawer();
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onMenuSelected(DynamicMenu menu) {
        // Closes the drawer first, even when the menu is null.
        restorePage();

        if (menu == null) {
            return;
        }

        // Entries with a non-empty "url" attribute always open as links. Only the FAQ, terms and
        // privacy entries are tracked and opened with the flag set to true.
        String link = menu.getAttribute("url");
        if (!TextUtils.isEmpty(link)) {
            if (TextUtils.equals("kFaq", menu.getName())) {
                NLTPage.clickHelp();
                openLinkWithFlag(menu.getTitle(), link, true);
            } else if (TextUtils.equals("kTos", menu.getName())) {
                NLTPage.clickTos();
                openLinkWithFlag(menu.getTitle(), link, true);
            } else if (TextUtils.equals("kPrivacy", menu.getName())) {
                NLTPage.clickPrivacy();
                openLinkWithFlag(menu.getTitle(), link, true);
            } else {
                openLinkWithFlag(menu.getTitle(), link, false);
            }

            return;
        }

        // Entries without a url are dispatched by name; unknown names do nothing.
        switch (menu.getName()) {
            case "kSignOut":
                NLTPage.clickSignOut();
                showPageDelayed();
                break;
            case "kAppInfo":
                NLTPage.clickAppInfo();
                PageUtil.showAppInfo(this);
                break;
            case "kAlerts":
                NLTPage.clickEventAlerts();
                PageUtil.openNotificationAlert((Context) this);
                break;
            case "kSubscription":
                AccountOrderHistoryActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentChanged() {
        super.onFragmentChanged();
        // The drawer can be swiped open only while a fragment is shown; otherwise it is locked
        // closed.
        mDrawerLayout.setDrawerLockMode(isFragmentShowing() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onMenuItemSelect(DynamicMenu menu) {
        // Reselecting the current item does nothing. Either way true is returned, so the bottom
        // bar accepts the selection.
        if (!mBottomMenuView.isMenuSelected(menu)) {
            restorePage();
            showMenuFragment(menu);
            mBottomMenuView.setSelection(menu);
        }

        return true;
    }

    /**
     * Initialised during construction, so it is already set when routeIntent passes it to the
     * search helper.
     */
    private final SearchViewHelper.ActionExpandListener actionExpandListener = this::setMenuDrawerLocked;

    private void setMenuDrawerLocked(boolean locked) {
        // An expanded search locks every drawer closed. Collapsing calls canNavigateBack and
        // unlocks them, whether or not a fragment is shown.
        if (locked) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            canNavigateBack();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public boolean onFragmentRoute(Class<? extends Fragment> fragmentClass, Bundle args, @Nullable Fragment destFragment) {
        // A null class is rejected before any extras are touched.
        if (fragmentClass == null) {
            return false;
        }

        if (destFragment != null) {
            // An existing FEITVBaseFragment receives the extras and the full router URI instead of
            // being recreated.
            if (destFragment instanceof FEITVBaseFragment) {
                FEITVBaseFragment fragment = (FEITVBaseFragment) destFragment;
                fragment.onExtrasReady(args);
                fragment.routeUri((Uri) args.getParcelable("router_full_uri"));
            }
        } else {
            try {
                // Creates the fragment through its no-argument constructor. The title comes from
                // the router's menu title key, or stays "" when there are no args.
                Fragment fragment = fragmentClass.newInstance();
                String title = "";
                if (args != null) {
                    fragment.setArguments(args);
                    title = args.getString("com.garlavo.android.nlrouter.api.NLRouter.s_NLROUTER_KEY_MENU_TITLE_KEY");
                }

                DynamicMenu menu = MenuManager.getInstance().findMenu(title);
                // With no menu matching the title, the new fragment replaces the current one. With
                // a match, the bottom menu path shows the fragment that menu entry maps to
                // instead.
                if (menu == null) {
                    replaceFragment(fragment, title);
                } else {
                    onMenuItemSelect(menu);
                }
            } catch (InstantiationException e) {
                // Reflection failures are only printed, and routing continues with the intent
                // cleanup below.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // After handling, the intent's extras are replaced with an empty bundle, so later reads of
        // getIntent() see no route data.
        getIntent().replaceExtras(new Bundle());

        return super.onFragmentRoute(fragmentClass, args, destFragment);
    }
}
