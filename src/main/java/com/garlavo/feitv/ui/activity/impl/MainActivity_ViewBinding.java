/*
 * Binds MainActivity's drawer layout and bottom menu fields to their views by id, using
 * ButterKnife's required lookup, which fails if a view is missing or has another type. unbind
 * nulls both fields and this binder's target, so a second call throws IllegalStateException.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.BottomMenuView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mBottomMenuView = Utils.findRequiredViewAsType(source, R.id.main_bottom_navigation, "field 'mBottomMenuView'", BottomMenuView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDrawerLayout = null;
        target.mBottomMenuView = null;
    }
}
