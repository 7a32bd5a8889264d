/*
 * Hosts two child list fragments in two containers and switches which one is shown: one built from
 * the secondary menu items (the main pane) and one from the account menu items (the settings
 * pane). onViewCreated binds the layout, subscribes to dynamic menu changes, builds both
 * fragments, shows the main pane and then attaches them with replace transactions. onDestroyView
 * removes the listener again. The settings button toggles the panes when the device is linked;
 * otherwise it hands a bundle to the host callback. The binding's expanded flag is true while the
 * main pane is shown and false while the switch to settings is pending.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.feitv.R;
import com.garlavo.feitv.databinding.FragmentMenuMasterBinding;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.MainFragmentCallback;
import com.garlavo.feitv.ui.model.UIMenuHeader;
import com.garlavo.feitv.util.MenuUtil;

public class MenuMasterFragment extends FEITVBaseFragment {

    /**
     * Looked up from the host in onAttach and cleared in onDetach, which is why
     * handleSettingsAction checks it for null before using it.
     */
    private MainFragmentCallback mainFragmentCallback;
    private FragmentMenuMasterBinding binding;
    /**
     * Kept in a field so that onDestroyView removes the same listener instance that onViewCreated
     * registered.
     */
    private MenuManager.OnDynamicMenuChangedListener dynamicMenuListener = this::onDynamicMenuChanged;

    /**
     * Both list fragments are rebuilt on every dynamic menu change, and the show and hide helpers
     * skip whichever one is null.
     */
    private MenuListFragment mainMenuFragment;
    private MenuListFragment settingsMenuFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainFragmentCallback = getComponent(MainFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        mainFragmentCallback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_master, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initMenus, which writes the header, click listener, logged-in
        // and expanded state into this binding.
        binding = DataBindingUtil.bind(view);
        MenuManager.getInstance().addOnDynamicMenuChangedListener(dynamicMenuListener);
        initMenus();
        // Commits the show/hide transaction before attachMenuFragments commits the replace
        // transactions.
        showMainMenu();
        attachMenuFragments();
    }

    private void initMenus() {

        createMenuFragments();
        binding.setHeader(new UIMenuHeader());
        binding.setClickListener(this::onSettingsClick);
        // The logged-in flag starts from whether the device is linked, and onLoginChanged updates
        // it later.
        binding.setLoggedIn(APIManager.getInstance().isDeviceLinked());
        binding.setExpanded(false);
    }

    /**
     * Builds fresh instances on every call; the previous ones stay in the containers until
     * attachMenuFragments replaces them.
     */
    private void createMenuFragments() {
        mainMenuFragment = MenuListFragment.newInstance(MenuUtil.getSecondaryMenuItems(), true);
        settingsMenuFragment = MenuListFragment.newInstance(MenuUtil.getAccountMenuItems(), false);
    }

    private void onSettingsClick(View view) {
        handleSettingsAction();
    }

    private void attachMenuFragments() {
        // replace puts the current instances in their containers; a dynamic menu change creates
        // new ones from the updated menu lists before calling this.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_menu_main, mainMenuFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_menu_settings, settingsMenuFragment).commitAllowingStateLoss();
    }

    /**
     * When the device is linked, a visible settings pane goes back to the main pane; otherwise the
     * panel collapses and the settings pane is shown through runOrQueue. When it is not linked, no
     * pane changes, and the host callback receives a bundle whose EXTRAS_PATH is Settings.
     */
    private void handleSettingsAction() {
        if (APIManager.getInstance().isDeviceLinked()) {
            if (isMainMenuVisible()) {
                showMainMenu();
            } else {
                showLoadingMenu();
            }
        } else {
            if (mainFragmentCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRAS_PATH", "Settings");
                mainFragmentCallback.onBundleReceived(bundle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, a visible settings pane is swapped back to the main pane; otherwise the panel
        // is only marked expanded.
        if (isMainMenuVisible()) {
            showMainMenu();
        } else {
            binding.setExpanded(true);
        }
    }

    /**
     * Does nothing unless the fragment is resumed, and then returns to the main pane only if
     * settings is showing.
     */
    public void initPage() {
        if (isNotResumed()) {
            return;
        }
        if (isMainMenuVisible()) {
            showMainMenu();
        }
    }

    private void showMainMenu() {
        binding.setExpanded(true);
        // Uses commit, while the attach and menu-change paths use commitAllowingStateLoss.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mainMenuFragment != null) {
            ft.show(mainMenuFragment);
        }
        if (settingsMenuFragment != null) {
            ft.hide(settingsMenuFragment);
        }
        ft.commit();
    }

    private void showLoadingMenu() {
        binding.setExpanded(false);
        // The switch to the settings pane is handed to runOrQueue with 55 instead of being done
        // here; the expanded flag is already false by then.
        runOrQueue(55, this::showSettingsMenu);
    }

    void showSettingsMenu() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (settingsMenuFragment != null) {
            ft.show(settingsMenuFragment);
        }
        if (mainMenuFragment != null) {
            ft.hide(mainMenuFragment);
        }
        ft.commit();
    }

    /**
     * Reports the settings list fragment's visibility, not the main one's, and callers switch back
     * to the main pane on a true result.
     */
    private boolean isMainMenuVisible() {
        return settingsMenuFragment != null && settingsMenuFragment.isVisible();
    }

    @Override
    public void onLoginChanged(boolean hasLoggedIn) {
        super.onLoginChanged(hasLoggedIn);
        // A login change returns a visible settings pane to the main pane before the bound
        // logged-in flag is updated.
        if (isMainMenuVisible()) {
            showMainMenu();
        }
        binding.setLoggedIn(hasLoggedIn);
    }

    @Override
    public void onDestroyView() {
        MenuManager.getInstance().removeOnDynamicMenuChangedListener(dynamicMenuListener);
        super.onDestroyView();
    }

    private void onDynamicMenuChanged(MenuManager menuManager, DynamicMenu dynamicMenu) {
        // Every menu change builds both fragments from the new menu lists, keeps the shown pane,
        // and re-runs both replace transactions.
        boolean settingsShown = isMainMenuVisible();
        // settingsShown must be read before this call, because afterwards the fields point at new
        // instances.
        createMenuFragments();
        // Hides the new fragment for the pane that was not showing: the main list if settings was
        // visible, otherwise the settings list.
        getChildFragmentManager().beginTransaction()
                .hide(settingsShown ? mainMenuFragment : settingsMenuFragment).commitAllowingStateLoss();
        attachMenuFragments();
    }
}
