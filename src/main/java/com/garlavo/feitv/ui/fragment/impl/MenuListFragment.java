/*
 * Shows the navigation menu from a list of DynamicMenu entries passed in the arguments, rendering
 * menu items and separators with data binding. newInstance stores the list and a flag;
 * onViewCreated reads them back, builds the adapter and fills it with a filtered copy, in which
 * the subscription entry is hidden unless AccessUtil reports VIP or subscription access. A login
 * change re-runs the filter through initPage, and a click on any entry goes to the host's
 * MainFragmentCallback while one is attached.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.feitv.R;
import com.garlavo.feitv.databinding.FragmentMenuBinding;
import com.garlavo.feitv.databinding.ItemMenuSeparatorBinding;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.MainFragmentCallback;
import com.garlavo.feitv.ui.listener.OnMenuClickListener;
import com.garlavo.feitv.ui.model.UIMenu;
import com.garlavo.feitv.ui.model.UIMenuTab;
import com.garlavo.feitv.util.AccessUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuListFragment extends FEITVBaseFragment {

    private FragmentMenuBinding binding;

    private MainFragmentCallback callback;

    private MenuAdapter adapter;

    private List<DynamicMenu> menus;

    /**
     * The list is stored as a Serializable in the Bundle; the flag is kept under the show-version
     * key and later passed to UIMenuTab.
     */
    public static MenuListFragment newInstance(ArrayList<DynamicMenu> menus, boolean isPhone) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("S_KEY_MENU", menus);
        arguments.putBoolean("S_KEY_SHOW_VERSION", isPhone);
        MenuListFragment fragment = new MenuListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getComponent(MainFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the already inflated view instead of inflating again, so fragment_menu must be a
        // data binding layout.
        binding = DataBindingUtil.bind(view);
        // Without arguments menus stays null and the adapter shows nothing.
        if (getArguments() != null) {
            menus = (ArrayList<DynamicMenu>) getArguments().getSerializable("S_KEY_MENU");
            binding.setMenuTab(new UIMenuTab(getArguments().getBoolean("S_KEY_SHOW_VERSION")));
        }

        RecyclerView mCarsList = (RecyclerView) view.findViewById(R.id.menu_list);
        adapter = new MenuAdapter(getContext());
        // Clicks reach the callback only while attached, since onDetach sets it to null.
        adapter.setClickListener(menu -> onMenuItemClicked(menu));
        adapter.setMenus(filterMenus(menus));
        mCarsList.setAdapter(adapter);
    }

    private void onMenuItemClicked(final DynamicMenu menu) {
        notifyCallback(menu);
    }

    private void notifyCallback(final DynamicMenu menu) {
        if (callback != null) {
            callback.onMenuSelected(menu);
        }
    }

    @Override
    public void onLoginChanged(boolean loggedIn) {
        super.onLoginChanged(loggedIn);
        // The filter depends on access rights that can change with login, so the menu is rebuilt.
        initPage();
    }

    public void initPage() {
        // Skips when no menus were passed; adapter comes from onViewCreated, so this must not run
        // before it.
        if (menus == null) {
            return;
        }
        adapter.setMenus(filterMenus(menus));
    }

    /**
     * Returns the same list when nothing needs hiding and a new list only when an entry is
     * removed. For example [Home, kSubscription, Settings] becomes [Home, Settings] for a user
     * without VIP or subscription, while the passed list stays untouched.
     */
    private List<DynamicMenu> filterMenus(List<DynamicMenu> list) {
        if (list == null) {
            return null;
        }
        DynamicMenu subs = null;
        // find the subscription menu
        for (DynamicMenu menu : list) {
            // Only the first entry with that name is taken.
            if ("kSubscription".equals(menu.getName())) {
                subs = menu;
                break;
            }
        }

        if (subs == null) {
            return list;
        }

        if (AccessUtil.hasVipOrSubscription()) {
            return list;
        }
        // hide the subscription menu for un-subscription users
        List<DynamicMenu> filtered = new ArrayList<DynamicMenu>(list);
        filtered.remove(subs);
        return filtered;
    }

    private static class MenuAdapter extends RecyclerView.Adapter {

        private final Context context;

        private final LayoutInflater inflater;

        private List<DynamicMenu> menus;

        private OnMenuClickListener clickListener;

        public MenuAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Copies the list, so later changes to the caller's list do not reach the adapter without
         * a notify.
         */
        public void setMenus(final List<DynamicMenu> menus) {
            if (menus == null) {
                this.menus = null;
            } else {
                this.menus = new ArrayList<DynamicMenu>(menus);
            }
            notifyDataSetChanged();
        }

        public void setClickListener(OnMenuClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Only type 11 gets the separator layout; menu items (10) and null or unknown entries (0)
         * all use item_menu.
         */
        public MenuItemViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
            // 11 = separator view type, see getItemViewType
            if (viewType == 11) {
                ItemMenuSeparatorBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_menu_separator, parent, false);
                return new MenuItemViewHolder(binding);
            } else {
                return new MenuItemViewHolder(DataBindingUtil.inflate(inflater, R.layout.item_menu, parent, false));
            }

        }

        public void bindMenuViewHolder(MenuItemViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // A new UIMenu is built on every bind from the context and the entry.
            holder.bind(new UIMenu(context, getMenu(position)), clickListener);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so RecyclerView asks for no types or bindings
            // then, and getItemViewType can read menus directly.
            return menus != null ? menus.size() : 0;
        }

        public DynamicMenu getMenu(int position) {
            return menus == null ? null : menus.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries and types other than MENUITEM or SEPARATOR fall back to 0.
            DynamicMenu menu = menus.get(position);
            if(menu != null) {
                if (DynamicMenu.Type.MENUITEM == menu.getType()) {
                    return 10;
                } else if(DynamicMenu.Type.SEPARATOR == menu.getType()) {
                    return 11;
                }
            }

            return 0;
        }

		@Override
		public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createMenuViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates MenuItemViewHolder instances.
            bindMenuViewHolder((MenuItemViewHolder) holder, position);
		}
    }

    private static class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private final ViewDataBinding binding;

        public MenuItemViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(UIMenu menu, OnMenuClickListener onMenuClickListener) {
            // data binding variable ids: 10 = menu, 9 = click listener
            binding.setVariable(10, menu);
            binding.setVariable(9, onMenuClickListener);
        }
    }
}
