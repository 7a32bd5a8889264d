/*
 * An item decoration that gives every item fixed spacing: half the horizontal spacing on each side
 * and the full bottom spacing below.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NLRecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int bottomSpacing;

    public NLRecyclerViewDivider(int bottomSpacing) {
        // Because only positive values are applied, -1 means no horizontal spacing is added.
        this(-1, bottomSpacing);
    }

    public NLRecyclerViewDivider(int horizontalSpacing,
                                 int bottomSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (horizontalSpacing > 0) {
            // Integer division drops any odd pixel, so 15 gives 7 on each side and 14 in total.
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
        }
        if (bottomSpacing > 0) {
            outRect.bottom = bottomSpacing;
        }
    }
}
