package com.garlavo.app.core.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.R;
import com.garlavo.engine.application.data.DynamicMenu;

/**
 * Use {{@link #getItemView()}} to get the root View for the ViewHolder.
 * If you want override {{@link #bindIcon(ImageView, DynamicMenu)}} method for your custom icon loading.
 *
 * If you have custom layout, you need override {{@link #getIconId()}} and {{@link #getTitleId()}}
 */
public class BottomNaviItemViewHolder {

    protected View itemView;

    protected ImageView iconView;

    protected TextView titleView;

    /**
     * The constructor calls getIconId() and getTitleId() while it runs, so overrides of them must
     * not read fields of a subclass, because those are not yet initialized at that point.
     */
    public BottomNaviItemViewHolder(View itemView) {
        this.itemView = itemView;
        iconView = (ImageView) itemView.findViewById(getIconId());
        titleView = (TextView) itemView.findViewById(getTitleId());
    }

    public void setSelected(boolean selected) {
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    /**
     * Bind View for BottomNavigationView menu item;
     */
    public void bind(DynamicMenu menu, boolean selected, View.OnClickListener onClickListener) {
        // A null menu leaves the text, icon, click listener and selected state exactly as they
        // were.
        if (menu == null) {
            return;
        }
        //bind icon and text content
        bindIcon(iconView, menu);
        setText(titleView, menu.getTitle());

        //bind listener and selected status
        itemView.setOnClickListener(onClickListener);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public View getItemView() {
        return itemView;
    }

    protected void setText(TextView textView, String title) {
        textView.setText(title);
    }

    protected int getIconId() {
        return R.id.bottom_menu_icon;
    }

    protected int getTitleId() {
        return R.id.bottom_menu_title;
    }

    /**
     * Does nothing by default, so the icon stays as the layout defines it unless a subclass loads
     * one here.
     */
    protected void bindIcon(ImageView iconView, DynamicMenu menu) {

    }
}
