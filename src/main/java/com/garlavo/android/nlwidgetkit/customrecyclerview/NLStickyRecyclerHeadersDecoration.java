/*
 * Reserves room for sticky section headers and draws them over the list, using sticky-headers
 * library helpers that share one adapter, orientation provider and header cache. getItemOffsets
 * pushes the first item of each header group away by the header's size plus its margins.
 * onDrawOver then draws the headers on top of the children and records each drawn header's bounds
 * by adapter position. findHeaderIndexAt and findHeaderRect hit-test against those recorded
 * bounds, so they reflect only the most recent draw pass.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache;
import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer;
import com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

public class NLStickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private StickyRecyclerHeadersAdapter adapter;
    private HeaderPositionCalculator positionCalculator;
    private HeaderRenderer headerRenderer;
    private DimensionCalculator dimensionCalculator;
    private OrientationProvider orientationProvider;
    private HeaderProvider headerProvider;
    private SparseArray<Rect> headerRects;
    private Rect headerMargins;

    public NLStickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        this.orientationProvider = new LinearLayoutOrientationProvider();
        this.dimensionCalculator = new DimensionCalculator();
        // The same cache is passed to the position calculator, so offsets, bounds and drawing all
        // use the same header views.
        this.headerProvider = new HeaderViewCache(adapter, orientationProvider);
        this.headerRenderer = new HeaderRenderer(orientationProvider);
        this.positionCalculator = new HeaderPositionCalculator(adapter, headerProvider, orientationProvider, dimensionCalculator);
        this.headerRects = new SparseArray<>();
        this.headerMargins = new Rect();
    }

    @Override
    public void getItemOffsets(
            final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no header offset.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // An item needs room for a header only when it starts a new header group; reverse layout
        // is passed so the calculator can judge groups in that direction.
        boolean hasStickyHeader = positionCalculator.hasNewHeader(itemPosition, orientationProvider.isReverseLayout(parent)
        );

        if (hasStickyHeader) {
            View header = getHeaderView(parent, itemPosition);
            applyHeaderOffset(outRect, header, orientationProvider.getOrientation(parent));
        }
    }

    private void applyHeaderOffset(
            final Rect outRect, final View header, final int orientation
    ) {
        // The header's margins are written into the shared headerMargins rect, which is reused on
        // every call instead of allocating a new one.
        dimensionCalculator.initMargins(headerMargins, header);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // For example, a header 48 px high with a top margin of 8 and a bottom margin of 4
            // gives a top offset of 60. Vertical lists set only top, and horizontal lists set only
            // left.
            outRect.top = header.getHeight() + headerMargins.top + headerMargins.bottom;
        } else {
            outRect.left = header.getWidth() + headerMargins.left + headerMargins.right;
        }
    }

    @Override
    public void onDrawOver(
            final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        final int childCount = parent.getChildCount();
        // Clearing happens before the early return, so after an empty list every hit test finds
        // nothing.
        headerRects.clear();

        // Nothing is drawn when there are no children or when adapter.getItemCount() is zero or less.
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);
            final int childPosition = parent.getChildAdapterPosition(child);

            if (childPosition == RecyclerView.NO_POSITION) {
                continue;
            }

            // A header is drawn if the calculator reports a sticky header for this child or if the
            // child starts a new group. The sticky flag is also passed to initHeaderBounds.
            final boolean hasStickyHeader = positionCalculator.hasStickyHeader(
                    child, orientationProvider.getOrientation(parent), childPosition);
            final boolean shouldDrawLabel = hasStickyHeader
                    || positionCalculator.hasNewHeader(childPosition, orientationProvider.isReverseLayout(parent)
            );

            if (shouldDrawLabel) {
                final View header = headerProvider.getHeader(parent, childPosition);
                // Rects are kept per adapter position for the current frame only, since the map is
                // cleared at the start of each draw.
                Rect headerOffset = headerRects.get(childPosition);
                if (headerOffset == null) {
                    headerOffset = new Rect();
                    headerRects.put(childPosition, headerOffset
                    );
                }
                // Bounds are written into the stored rect before drawing, so later hit tests use
                // exactly the bounds that were drawn.
                positionCalculator.initHeaderBounds(headerOffset, parent, header, child, hasStickyHeader);
                headerRenderer.drawHeader(parent, canvas, header, headerOffset);
            }
        }
    }

    /**
     * Scans the recorded rects in SparseArray key order, which is ascending, so with overlapping
     * rects the lowest adapter position wins. The -1 result when nothing matches equals
     * RecyclerView.NO_POSITION, which callers compare against.
     */
    public int findHeaderIndexAt(int x, int y) {
        for (int i = 0; i < headerRects.size(); i++) {
            if (headerRects.get(headerRects.keyAt(i)).contains(x, y)) {
                return headerRects.keyAt(i);
            }
        }

        return -1;
    }

    public View getHeaderView(RecyclerView parent, int itemPosition) {
        // The view comes from the shared header cache that onDrawOver draws from.
        return headerProvider.getHeader(parent, itemPosition);
    }

    /**
     * Uses the same scan as findHeaderIndexAt but returns the stored Rect object itself, or null
     * when no recorded header contains the point.
     */
    public Rect findHeaderRect(int x, int y) {
        for (int i = 0; i < headerRects.size(); i++) {
            Rect rect = headerRects.get(headerRects.keyAt(i));
            if (rect.contains(x, y)) {
                return rect;
            }
        }

        return null;
    }

}
