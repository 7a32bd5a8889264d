/*
 * Renders one tappable item view per DynamicMenu in a LinearLayout and keeps a single selected
 * menu, compared by reference. setMenu rebuilds the children and tags each one with its
 * BottomNaviItemViewHolder. setSelection later reads those tags back by index, so child i must
 * correspond to menus.get(i). A tap updates the selection and then passes the menu to the
 * MenuActionsAware listener. While the view is attached to a window, the same listener instance is
 * registered with the MenuManager singleton and removed again on detach.
 */
package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.app.core.R;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.assist.MenuActionsAware;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.List;

public class BottomNavigationView extends LinearLayout {

    private List<DynamicMenu> menus;

    private DynamicMenu selectedMenu;

    private MenuActionsAware menuSelectListener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MenuManager.getInstance().addOnDynamicMenuChangedListener(menuChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MenuManager.getInstance().removeOnDynamicMenuChangedListener(menuChangedListener);
    }

    public void setMenuSelectListener(MenuActionsAware menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    public void setSelection(DynamicMenu menu) {
        // Reference comparison, so selecting the same menu object again skips the refresh
        // entirely.
        if (selectedMenu == menu) {
            return;
        }

        // Stored before the child check, so a selection made before setMenu still shows when items
        // are later bound through isSelected.
        selectedMenu = menu;

        final int count = getChildCount();
        // Children are matched to menus by index, so the visual update is skipped whenever the two
        // counts differ.
        if (count <= 0 || menus == null || menus.size() <= 0 || count != menus.size()) {
            return;
        }

        for (int i = 0; i < count; i++) {
            BottomNaviItemViewHolder holder = (BottomNaviItemViewHolder) getChildAt(i).getTag();
            if (holder != null) {
                holder.setSelected(isSelected(menus.get(i)));
            }
        }
    }

    public boolean isSelected(DynamicMenu menu) {
        return selectedMenu == menu;
    }

    private MenuManager.OnDynamicMenuChangedListener menuChangedListener = new MenuManager.OnDynamicMenuChangedListener() {
        @Override
        public void onDynamicMenuChanged(MenuManager manager, DynamicMenu menu) {

        }
    };

    public void setMenu(List<DynamicMenu> menus) {
        this.menus = menus;

        this.removeAllViews();

        if (menus == null) {
            return;
        }

        for (int i = 0; i < menus.size(); i++) {
            final DynamicMenu menu = menus.get(i);
            BottomNaviItemViewHolder holder = createItemHolder();
            // Tapping an already selected item still calls handleMenuAction; only the visual
            // refresh is skipped inside setSelection.
            holder.bind(menu, isSelected(menu), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(menu);
                    if (menuSelectListener != null) {
                        menuSelectListener.handleMenuAction(menu);
                    }
                }
            });

            View node = holder.getItemView();
            // The tag is how setSelection finds each holder again.
            node.setTag(holder);
            addView(node);
        }

        //执行默认点击
        for (DynamicMenu menu : menus) {
            // This runs only while nothing is selected. The first match selects itself, which
            // makes selectedMenu non-null, so no later menu can match.
            if (selectedMenu == null && menu == MenuManager.getInstance().getDefaultMenu()) {
                setSelection(menu);
                if (menuSelectListener != null) {
                    menuSelectListener.handleMenuAction(menu);
                }
            }
        }
    }

    protected BottomNaviItemViewHolder createItemHolder() {
        // attachToRoot is false, so the view gets this parent's layout params without being added;
        // setMenu adds it. Subclasses can override this to supply a custom holder.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_navigation, this, false);
        return new BottomNaviItemViewHolder(itemView);
    }

}
