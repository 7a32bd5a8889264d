/*
 * LinearLayout that builds one data-bound child per DynamicMenu and keeps track of a single
 * selected menu. setMenu rebuilds the children in list order, so child i always matches
 * menus.get(i), and setSelection relies on that pairing to mark children. A click on a child goes
 * to onMenuClicked, which asks the listener and moves the selection only if the listener returns
 * true.
 */
package com.garlavo.feitv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.feitv.R;
import com.garlavo.feitv.databinding.ItemMenuBottomBinding;
import com.garlavo.feitv.ui.model.UIMenu;

import java.util.List;

public class BottomMenuView extends LinearLayout {

    /**
     * Return true to let the clicked menu become the selection; false leaves the selection
     * unchanged.
     */
    public interface OnMenuItemSelectListener {
        boolean onMenuItemSelect(DynamicMenu menu);
    }

    private OnMenuItemSelectListener menuSelectListener;
    /**
     * Compared by reference, not by equals; null means no menu is selected.
     */
    private DynamicMenu selectedMenu;
    private List<DynamicMenu> menus;

    public BottomMenuView(Context context) {
        super(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMenuSelectListener(OnMenuItemSelectListener l) {
        this.menuSelectListener = l;
    }

    public void setSelection(DynamicMenu newSelectedMenu) {
        if (selectedMenu == newSelectedMenu) return;
        selectedMenu = newSelectedMenu;

        final int childrenCount = getChildCount();
        // Children and menus must pair by index; if the counts differ, for example 3 menus but 2
        // children, the new selection is stored but no child is updated.
        if (childrenCount <= 0 || menus == null || menus.size() <= 0 || childrenCount != menus.size()) {
            return;
        }

        for (int i = 0; i < childrenCount; i++) {
            final View child = getChildAt(i);
            final DynamicMenu menu = menus.get(i);
            final boolean selected = isMenuSelected(menu);
            child.setSelected(selected);
        }
    }

    public boolean isMenuSelected(DynamicMenu menu) {
        return this.selectedMenu == menu;
    }

    public void setMenu(List<DynamicMenu> menus) {
        this.menus = menus;
        // Old children are removed before the null check, so setMenu(null) leaves the view empty.
        removeAllViews();

        if (menus == null) {
            return;
        }

        for (int i = 0; i < menus.size(); i++) {
            DynamicMenu menu = this.menus.get(i);

            ItemMenuBottomBinding bottomBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_menu_bottom,
                            this, false);

            bottomBinding.setMenu(new UIMenu(getContext(), menu));

            bottomBinding.setListener((DynamicMenu d) -> {
                onMenuClicked(d);
            });

            // Seeds each child from the current selection, so a selection made before setMenu is
            // still shown.
            bottomBinding.getRoot().setSelected(isMenuSelected(menu));
            addView(bottomBinding.getRoot());
        }
    }

    final void onMenuClicked(DynamicMenu clickedMenu) {
        // Without a listener this is false, so a click never changes the selection.
        boolean changeSelection = menuSelectListener != null &&
                menuSelectListener.onMenuItemSelect(clickedMenu);

        if (changeSelection) {
            setSelection(clickedMenu);
        }
    }
}
