/*
 * Turns single taps on drawn sticky headers into header-click callbacks. onInterceptTouchEvent
 * feeds events to a GestureDetector. Its SingleTapDetector hit-tests the tap against the bounds
 * the decoration recorded on its last draw, then fetches the header view and its id from the
 * adapter. It reports the header together with whichever configured clickable child view was hit.
 * Nothing is intercepted until a click listener is set.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class NLStickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private NLStickyRecyclerHeadersDecoration headersDecoration;
    private OnHeaderClickListener headerClickListener;
    private int[] clickableViewIds;

    /**
     * clickableViewIds are the ids of views inside a header whose taps are reported as the
     * clicked view; none means the header as a whole.
     */
    public NLStickyRecyclerHeadersTouchListener(final RecyclerView recyclerView,
            final NLStickyRecyclerHeadersDecoration decor, int... clickableViewIds) {
        // The detector needs a Context, so it takes the list's context.
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new SingleTapDetector());
        this.recyclerView = recyclerView;
        this.headersDecoration = decor;
        this.clickableViewIds = clickableViewIds;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    /**
     * Callback interface that notifies when a header has been clicked.
     */
    public interface OnHeaderClickListener {

        /**
         * Called when a header has been clicked.
         *
         * @param header      The view representing the clicked header
         * @param position    The position in the list
         * @param headerId    The header ID for the clicked header
         * @param clickedView The clicked view inside the header
         */
        void onHeaderClick(View header, int position, long headerId, View clickedView);
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // The tap's coordinates are truncated to int and compared directly with the rects the
            // decoration recorded.
            int position = headersDecoration.findHeaderIndexAt((int) event.getX(), (int) event.getY());
            if (position != RecyclerView.NO_POSITION) {
                View header = headersDecoration.getHeaderView(recyclerView, position);
                // getStickyAdapter throws IllegalStateException when the list's adapter is not a
                // StickyRecyclerHeadersAdapter.
                long headerId = getStickyAdapter().getHeaderId(position);
                // a negative header id is not reported as a click
                if (headerId < 0) {
                    return false;
                }

                // The clicked view is the header itself when the header is not a ViewGroup. It is
                // null when no configured id matches.
                headerClickListener.onHeaderClick(header, position, headerId, findClickedView(header, (int) event.getX(), (int) event.getY()));
                recyclerView.playSoundEffect(SoundEffectConstants.CLICK);
                // After the callback and the click sound, the tap event is also handed to the
                // header view's own onTouchEvent.
                header.onTouchEvent(event);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Returning true makes the detector report double taps as consumed, so
            // onInterceptTouchEvent intercepts them.
            return true;
        }

        private View findClickedView(View header, int x, int y) {
            if (!(header instanceof ViewGroup)) {
                return header;
            }

            // Ids are tried in the order given, and the first visible view whose computed rect
            // contains the tap wins.
            if (clickableViewIds != null) {
                for (int id : clickableViewIds) {
                    View view = header.findViewById(id);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        Rect rect = computeChildRect(header, view, headersDecoration.findHeaderRect(x, y));
                        if (rect != null && rect.contains(x, y)) {
                            return view;
                        }
                    }
                }
            }

            return null;
        }

        private Rect computeChildRect(View headerView, View clickedView, Rect headerRect) {
            if (clickedView == null || headerRect == null) {
                return null;
            }

            View temp = clickedView;
            int xOffset = 0;
            int yOffset = 0;
            // Adds the left and top of each view up to the header to get the view's position
            // inside the header. For example, a view at (10, 4) inside a container at (20, 6) gets
            // offset (30, 10); with the header rect at left 0 and top 100, the result spans (30,
            // 110) to (30 + width, 110 + height).
            while (temp != null && temp != headerView) {
                xOffset += temp.getLeft();
                yOffset += temp.getTop();
                temp = (View) temp.getParent();
            }

            return new Rect(headerRect.left + xOffset,
                    headerRect.top + yOffset,
                    headerRect.left + xOffset + clickedView.getWidth(),
                    headerRect.top + yOffset + clickedView.getHeight());
        }

    }

    /**
     * Get the sticky adapter of the {@code recyclerView}. Throws an IllegalStateException if its adapter is not a sticky headers adapter.
     */
    public com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter getStickyAdapter() {
        com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter stickyrecyclerheadersadapter;
        // This instanceof check is what decides between returning the adapter and throwing.
        if (recyclerView.getAdapter() instanceof com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter)
            stickyrecyclerheadersadapter = (com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter) recyclerView.getAdapter();
        else
            throw new IllegalStateException((new StringBuilder()).append("A RecyclerView with ").append(NLStickyRecyclerHeadersTouchListener.class.getSimpleName()).append(" requires a ").append(com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter.class.getSimpleName()).toString());
        return stickyrecyclerheadersadapter;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Without a listener, every event passes through to the list untouched.
        if (headerClickListener != null) {
            if (gestureDetector.onTouchEvent(e)) {
                return true;
            } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // A down event that lands on a recorded header returns true, so this listener
                // claims the gesture and the list does not handle it.
                return headersDecoration.findHeaderIndexAt((int) e.getX(), (int) e.getY()) != RecyclerView.NO_POSITION;
            }
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // do nothing
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

}
