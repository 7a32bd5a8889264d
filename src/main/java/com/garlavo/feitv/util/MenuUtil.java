/*
 * Splits the dynamic menu held by `MenuManager` into three lists. The first is the top-level items
 * without the "kMore" entry. From the children of "kMore" it also takes the secondary items after
 * the first separator not named "kAccount", and the account items after the "kAccount" separator.
 * Null is returned when the root, the "kMore" entry or the wanted section is missing.
 */
package com.garlavo.feitv.util;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuUtil {

    public static List<DynamicMenu> getMenuItems() {
        DynamicMenu rootMenu = MenuManager.getInstance().getDynamicMenu();
        List<DynamicMenu> items = rootMenu == null ? null : rootMenu.getChildren();
        if (items != null && items.size() > 0) {
            List<DynamicMenu> arrayList = new ArrayList<>();
            for (DynamicMenu item : items) {
                // `TextUtils.equals` accepts null names, so unnamed items are kept. If every item
                // is "kMore", the result is an empty list rather than null.
                if (!TextUtils.equals("kMore", item.getName())) {
                    arrayList.add(item);
                }
            }
            return arrayList;
        }
        return null;
    }

    public static ArrayList<DynamicMenu> getSecondaryMenuItems() {
        ArrayList<DynamicMenu> moreMenuItems = getMoreMenuItems();
        if (moreMenuItems == null || moreMenuItems.isEmpty()) {
            return null;
        }
        for (int i = 0; i < moreMenuItems.size(); i++) {
            DynamicMenu item = moreMenuItems.get(i);
            // Everything after this separator up to the end is returned, including later
            // separators. For [A, sep, B, C] with sep not "kAccount", the separator is at i=1 and
            // the result is [B, C].
            if (DynamicMenu.Type.SEPARATOR == item.getType() && !"kAccount".equals(item.getName())) {
                return toArrayList(moreMenuItems.subList(i + 1, moreMenuItems.size()));
            }
        }
        return null;
    }

    public static ArrayList<DynamicMenu> getAccountMenuItems() {
        ArrayList<DynamicMenu> moreMenuItems = getMoreMenuItems();
        if (moreMenuItems == null || moreMenuItems.isEmpty()) {
            return null;
        }
        Iterator<DynamicMenu> iterator = moreMenuItems.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            DynamicMenu item = iterator.next();
            index++;
            // Here `index` is the 1-based position of the account separator. Trace [A,
            // sep(kAccount), B, C, sep, D]: index becomes 2, last reaches 5 at the next separator,
            // and subList(3, 4) gives [C].
            if (DynamicMenu.Type.SEPARATOR == item.getType() && "kAccount".equals(item.getName())) {
                int last = index;
                while (iterator.hasNext()) {
                    DynamicMenu item2 = iterator.next();
                    last++;
                    if (DynamicMenu.Type.SEPARATOR == item2.getType()) {
                        // items between the account separator's follower and the next separator
                        return toArrayList(moreMenuItems.subList(index + 1, last - 1));
                    }
                }
                // Reached only when the inner loop has used up the iterator, so an account section
                // with no closing separator ends the outer loop and returns null.
                index = last;
            }
        }
        return null;
    }

    private static ArrayList<DynamicMenu> getMoreMenuItems() {
        DynamicMenu rootMenu = MenuManager.getInstance().getDynamicMenu();
        List<DynamicMenu> items;
        if (rootMenu == null) {
            items = null;
        } else {
            items = rootMenu.getChildren();
        }
        if (items == null) {
            return null;
        }
        for (DynamicMenu item : items) {
            if ("kMore".equals(item.getName())) {
                // The cast requires `getChildren` to return an `ArrayList`; any other list type
                // throws `ClassCastException`. The list is returned directly, not copied.
                ArrayList<DynamicMenu> moreMenuItems = (ArrayList<DynamicMenu>) item.getChildren();
                if (moreMenuItems == null || moreMenuItems.isEmpty()) {
                    return null;
                }
                return moreMenuItems;
            }
        }
        return null;
    }

    private static <T> ArrayList<T> toArrayList(List<T> subList) {
        // Copying detaches the result from the menu's own list. A `subList` view would fail if
        // that list changed structurally later.
        return subList == null ? null : new ArrayList<>(subList);
    }
}
