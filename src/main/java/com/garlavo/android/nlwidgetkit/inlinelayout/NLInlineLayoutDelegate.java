package com.garlavo.android.nlwidgetkit.inlinelayout;

import android.support.design.widget.AppBarLayout;
import android.view.View;

/**
 * Moves an inline player with a collapsing header: docked over the placeholder while the header
 * shows, floating while it is collapsed.
 */
public class NLInlineLayoutDelegate {

    private final NLInlineLayout inlineLayout;

    private final View placeholder;

    public NLInlineLayoutDelegate(NLInlineLayout inlineLayout, View placeholder) {
        this.inlineLayout = inlineLayout;
        this.placeholder = placeholder;
    }

    /**
     * Back leaves full screen first; returns true when it did.
     */
    public boolean onBackPressed() {
        if (inlineLayout.isFullScreen()) {
            inlineLayout.setFullScreen(false);
            return true;
        }
        return false;
    }

    public void onCollapsing() {
        // The docked player follows the placeholder through onOffsetChanged.
    }

    public void onCollapsed() {
        inlineLayout.startFloating();
    }

    public void onExpanding() {
        dock();
    }

    public void onExpanded() {
        dock();
    }

    public void onScrollProgressChanged(int offset, float progress) {
        // The position alone moves the player, in onOffsetChanged.
    }

    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!inlineLayout.isFloating()) {
            inlineLayout.setAnchor(placeholder);
        }
    }

    private void dock() {
        if (inlineLayout.isFloating()) {
            inlineLayout.onMiniPlayerShown(placeholder);
        }
    }
}
