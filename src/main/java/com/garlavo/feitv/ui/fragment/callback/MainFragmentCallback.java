/*
 * Extends the common fragment callback with one extra event for a chosen DynamicMenu.
 */
package com.garlavo.feitv.ui.fragment.callback;

import com.garlavo.engine.application.data.DynamicMenu;

public interface MainFragmentCallback extends CommonFragmentCallback {
    void onMenuSelected(DynamicMenu menu);
}
