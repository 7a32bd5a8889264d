/*
 * Adapts a DynamicMenu entry for the navigation drawer, reporting its title, whether it reacts to
 * clicks, and an icon decoded from a drawable resource. The Context is held so that resource can
 * be looked up and decoded.
 */
package com.garlavo.feitv.ui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.feitv.util.ViewUtil;

public class UIMenu {

    private final Context context;
    private final DynamicMenu menu;

    public UIMenu(Context context, DynamicMenu menu) {
        this.menu = menu;
        this.context = context;
    }

    public DynamicMenu getMenu() {
        return menu;
    }

    public String getTitle() {
        return menu.getTitle();
    }

    public String getSubscriptionTarget() {
        if ("kSubscription".equals(menu.getName())) {
            return null;
        }
        return null;
    }

    /**
     * Separators never click. Other items need a non-empty menu.getUrl() or menu.getAttribute("url"), or a
     * menu.getName() equal to "kSubscription" ignoring case.
     */
    public boolean isClickable() {
        if (DynamicMenu.Type.SEPARATOR == menu.getType())
            return false;

        return !TextUtils.isEmpty(menu.getUrl()) ||
                !TextUtils.isEmpty(menu.getAttribute("url")) ||
                menu.getName().equalsIgnoreCase("kSubscription");
    }

    public Drawable getIcon() {
        // The icon name comes from the menu's path. A missing path, a name with no matching
        // drawable (resource id 0) or a failed decode all give null.
        DynamicMenu.DynamicPath path = menu.getPath();
        if (path == null)
            return null;

        int res = ViewUtil.getDrawableResId(context, path.getValue());
        if (res == 0) {
            return null;
        }

        BitmapDrawable bitmapDrawable = null;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        if (bitmap != null) {
            // Passing the Resources lets the drawable take the display's density.
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return bitmapDrawable;
    }
}
