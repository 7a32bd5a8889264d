package com.garlavo.android.nlwidgetkit.inlinelayout.interfaces;

import android.support.design.widget.AppBarLayout;

/**
 * Told by an NLHeaderCollapsibleLayout how its header collapses and expands, so an inline player
 * can float while the header is collapsed and dock back when it expands.
 */
public interface INLInlineLayoutAware extends AppBarLayout.OnOffsetChangedListener {

    /**
     * The header starts to collapse.
     */
    void onCollapsing();

    /**
     * The header is fully collapsed.
     */
    void onCollapsed();

    /**
     * The header is fully expanded.
     */
    void onExpanded();

    /**
     * The header starts to expand.
     */
    void onExpanding();

    /**
     * @param offset   the vertical offset of the header, 0 when expanded and negative while it
     *                 collapses
     * @param progress 0 when expanded, 1 when collapsed
     */
    void onScrollProgressChanged(int offset, float progress);
}
