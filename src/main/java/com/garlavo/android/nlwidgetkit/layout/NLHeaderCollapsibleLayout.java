/*
 * Turns the app bar's vertical offset into one of four header states for one attached listener.
 * Attaching registers this layout as an offset listener. Each offset is passed on raw and as a
 * progress fraction. A state callback fires only when the state changes, which is judged against
 * the offset kept from the last call.
 */
package com.garlavo.android.nlwidgetkit.layout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineLayoutAware;

/**
 * An app bar whose collapsing header reports its state to one attached INLInlineLayoutAware.
 */
public class NLHeaderCollapsibleLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    private static final int EXPANDED = 0;
    private static final int COLLAPSING = 1;
    private static final int COLLAPSED = 2;
    private static final int EXPANDING = 3;

    private INLInlineLayoutAware inlineLayoutAware;
    private int state = EXPANDED;
    private int lastOffset;

    public NLHeaderCollapsibleLayout(Context context) {
        super(context);
    }

    public NLHeaderCollapsibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachInlineLayoutAware(INLInlineLayoutAware aware) {
        inlineLayoutAware = aware;
        addOnOffsetChangedListener(this);
    }

    public void detachInlineLayoutAware() {
        removeOnOffsetChangedListener(this);
        inlineLayoutAware = null;
    }

    /**
     * The offset is 0 when expanded and minus the total scroll range when collapsed. A state is
     * reported once, when the header enters it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The local keeps all the callbacks below on one listener, even if one of them detaches
        // it.
        INLInlineLayoutAware aware = inlineLayoutAware;
        if (aware == null) {
            return;
        }
        int range = getTotalScrollRange();
        int offset = -verticalOffset;
        aware.onOffsetChanged(appBarLayout, verticalOffset);
        // Example: a range of 200 and a verticalOffset of -50 give a progress of 0.25. A range of
        // 0 reports 0 rather than dividing by it.
        aware.onScrollProgressChanged(verticalOffset, range > 0 ? (float) offset / range : 0f);

        int newState;
        // The ends win over direction: an offset of 200 in a range of 200 is COLLAPSED. Between
        // the ends, an offset larger than last time means collapsing, a smaller one means
        // expanding, and an equal one keeps the state.
        if (offset <= 0) {
            newState = EXPANDED;
        } else if (offset >= range) {
            newState = COLLAPSED;
        } else if (offset > lastOffset) {
            newState = COLLAPSING;
        } else if (offset < lastOffset) {
            newState = EXPANDING;
        } else {
            newState = state;
        }
        lastOffset = offset;

        // The state starts as EXPANDED, so an offset of 0 on the first call reports nothing.
        if (newState != state) {
            state = newState;
            switch (newState) {
                case EXPANDED:
                    aware.onExpanded();
                    break;
                case COLLAPSING:
                    aware.onCollapsing();
                    break;
                case COLLAPSED:
                    aware.onCollapsed();
                    break;
                default:
                    aware.onExpanding();
                    break;
            }
        }
    }
}
