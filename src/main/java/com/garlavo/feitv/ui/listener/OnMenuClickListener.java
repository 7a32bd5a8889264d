/*
 * Callback invoked with the DynamicMenu entry the user clicked.
 */
package com.garlavo.feitv.ui.listener;

import com.garlavo.engine.application.data.DynamicMenu;

/**
 * 菜单项的点击事件。
 */
public interface OnMenuClickListener {

    void onMenuClick(DynamicMenu menu);
}
