/*
 * Holds the current DynamicMenu tree and splits its top-level children into a main list and a
 * bottom list, skipping phone-only entries on other devices. setDynamicMenu is the only method
 * that changes this state. It must run on the main thread, rebuilds both lists, then notifies the
 * registered OnDynamicMenuChangedListeners. getDefaultMenu and findMenu read straight from the
 * stored root. The instance comes from the NLManagers registry, not from a constructor call.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.os.Looper;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MenuManager extends BaseManager
{
    public enum IconMode
    {
        NORMAL("menu_icon_");


        public final String iconPrefix;


        IconMode(String iconPrefix)
        {
            this.iconPrefix = iconPrefix;
        }
    }


    public static MenuManager getInstance()
    {
        // Looks up the manager registered under "lib.manager.menu". The cast throws if that key
        // maps to some other type.
        return (MenuManager) NLManagers.getManager("lib.manager.menu");
    }


    private DynamicMenu dynamicMenu;
    private List<DynamicMenu> mainMenus;
    private List<DynamicMenu> bottomMenus;
    private final Set<OnDynamicMenuChangedListener> changeListeners = new LinkedHashSet<OnDynamicMenuChangedListener>();


    @Override
    protected void onInitialize(Application application)
    {
        super.onInitialize(application);
    }


    public void setDynamicMenu(DynamicMenu dynamicMenu)
    {
        // The menu fields and the listener set are used without locks, so a call from any other
        // thread throws IllegalStateException.
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new IllegalStateException("notifyMenuLoaded can only be called in main thread.");
        }
        // The check compares references. Passing the same object again neither rebuilds the lists
        // nor notifies anyone, while an equal but distinct object does both.
        if (this.dynamicMenu != dynamicMenu)
        {
            this.dynamicMenu = dynamicMenu;
            if (this.dynamicMenu != null && this.dynamicMenu.getChildren() != null && !this.dynamicMenu.getChildren().isEmpty())
            {
                if (mainMenus == null)
                {
                    mainMenus = new ArrayList<DynamicMenu>();
                }
                else
                {
                    mainMenus.clear();
                }
                if (bottomMenus == null)
                {
                    bottomMenus = new ArrayList<DynamicMenu>();
                }
                else
                {
                    bottomMenus.clear();
                }

                List<DynamicMenu> children = this.dynamicMenu.getChildren();
                for (DynamicMenu menu : children)
                {
                    if (!DeviceManager.getInstance().isPhone())
                    {
                        // Boolean.parseBoolean is true only for "true" in any letter case, so a
                        // missing attribute (null) or "yes" counts as false. For example, a child
                        // with onlyForPhone="TRUE" is dropped when isPhone() is false.
                        if (Boolean.parseBoolean(menu.getAttribute("onlyForPhone")))
                            continue;
                    }
                    if (Boolean.parseBoolean(menu.getAttribute("isBottomMenu")))
                    {
                        bottomMenus.add(menu);
                    }
                    else
                    {
                        mainMenus.add(menu);
                    }
                }
            }
            // Iterates over a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException. The LinkedHashSet keeps calls in
            // registration order.
            for (OnDynamicMenuChangedListener changeListener : new ArrayList<OnDynamicMenuChangedListener>(changeListeners))
            {
                changeListener.onDynamicMenuChanged(this, dynamicMenu);
            }
        }
    }


    public DynamicMenu getDynamicMenu()
    {
        return dynamicMenu;
    }


    public DynamicMenu getDefaultMenu()
    {
        return dynamicMenu == null ? null : dynamicMenu.getNext();
    }


    public DynamicMenu findMenu(String menuId)
    {
        return DynamicMenu.Helper.findByName(dynamicMenu, menuId);
    }


    public void addOnDynamicMenuChangedListener(OnDynamicMenuChangedListener listener)
    {
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            throw new IllegalStateException("registerOnDynamicMenuChangedListener can only be called in main thread.");
        }
        // Null is ignored, and a listener already in the set is not added a second time.
        if (listener != null)
        {
            changeListeners.add(listener);
        }
    }


    public void removeOnDynamicMenuChangedListener(OnDynamicMenuChangedListener listener)
    {
        if (listener != null)
        {
            changeListeners.remove(listener);
        }
    }


    public interface OnDynamicMenuChangedListener
    {
        void onDynamicMenuChanged(MenuManager menuManager, DynamicMenu menu);
    }
}
