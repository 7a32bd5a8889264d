/*
 * Adds on-demand paging to the header-aware list. Its own scroll listener checks after every
 * scroll whether the last visible child is within trigger positions of the adapter's end. If
 * paging is enabled, more data is flagged and no load is running, it sets loading and calls the
 * paging listener. The caller delivers the data, clears loading with setLoading and calls
 * setMore(false) when nothing is left. While paging is on and an indicator view exists, the
 * adapter is wrapped in IndicatorAdapter, which appends the indicator as one extra row while
 * hasMore is set.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.R;

public class NLPagingRecyclerView extends NLHeaderRecyclerView implements INLPagingLayout {

    private int trigger;
    private int minColumnWidth;
    private int indicatorResId;
    private boolean pagingEnabled;
    private boolean hasMore;
    private boolean loading;
    private View indicator;
    private OnPagingRequestedListener pagingListener;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.OnScrollListener userScrollListener;
    /**
     * Installed on the RecyclerView in initialize. A listener passed to setOnScrollListener is
     * stored and called from here after the paging check.
     */
    private final RecyclerView.OnScrollListener pagingScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            maybeRequestPage(false);
            if (userScrollListener != null) {
                userScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public NLPagingRecyclerView(Context context) {
        super(context);
        initialize(context, null);
    }

    public NLPagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public NLPagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        // Goes to super because this class's setOnScrollListener only stores the listener.
        super.setOnScrollListener(pagingScrollListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a;
            a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.columnWidth
            });
            // Stays -1 when the attribute is absent, which keeps onMeasure from touching the span
            // count.
            this.minColumnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.NLPagingRecyclerView, 0, 0);
            // The current field values serve as defaults, so paging stays off and trigger stays 0
            // unless the attributes set them.
            setPagingEnabled(a.getBoolean(R.styleable.NLPagingRecyclerView_pagingEnabled, pagingEnabled));
            setTrigger(a.getInteger(R.styleable.NLPagingRecyclerView_pagingTrigger, trigger));
            setIndicator(a.getResourceId(R.styleable.NLPagingRecyclerView_pagingIndicator, 0));
            a.recycle();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Kept unwrapped. updateAdapter decides whether to wrap it and is forced to set it even if
        // unchanged.
        this.adapter = adapter;
        updateAdapter(true);
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
        // An indicator given by resource id before any layout manager existed is inflated now.
        if (indicator == null) {
            setIndicator(indicatorResId);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // Runs after super.onMeasure because it needs the measured width. A 1080 px width with a
        // 300 px column width gives 3 spans, and a width below one column still gives 1.
        if (minColumnWidth > 0 && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(Math.max(1, getMeasuredWidth() / minColumnWidth));
        }
    }

    /**
     * Not forwarded to super. pagingScrollListener calls this listener, so the paging check keeps
     * running.
     */
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        if (this.pagingEnabled != pagingEnabled) {
            this.pagingEnabled = pagingEnabled;
            updateAdapter(false);
        }
    }

    public void setTrigger(int val) {
        // Negative values become 0. With a trigger of 0, a page is requested only once the last
        // visible position reaches the item count, as when the indicator row itself is visible.
        trigger = Math.max(val, 0);
    }

    @SuppressWarnings("unused")
    public int getTrigger() {
        return trigger;
    }

    @SuppressWarnings("unused")
    public void setIndicator(int resId) {
        indicatorResId = Math.max(resId, 0);
        // RecyclerView builds child layout params through its layout manager. Inflating with this
        // view as parent, and the params checks in setIndicator(View), both need one, so without
        // it only the id is kept.
        if (indicatorResId != 0 && getLayoutManager() != null) {
            setIndicator(LayoutInflater.from(getContext()).inflate(indicatorResId, this, false));
        }
    }

    @SuppressWarnings("unused")
    public void setIndicator(View view) {
        // Clears the pending id so setLayoutManager does not inflate over a view that was set
        // directly.
        indicatorResId = 0;
        if (indicator != view) {
            if (this.indicator != null) {
                // The old indicator loses its click listener so it can no longer request pages.
                this.indicator.setOnClickListener(null);
            }
            this.indicator = view;
            if (view != null) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    // Params are converted to this RecyclerView's type so the indicator can be
                    // laid out as a list row.
                    if (!checkLayoutParams(lp)) {
                        view.setLayoutParams(generateLayoutParams(lp));
                    }
                } else {
                    view.setLayoutParams(generateDefaultLayoutParams());
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click skips the distance check but still obeys the enabled, hasMore
                        // and loading conditions.
                        maybeRequestPage(true);
                    }
                });
            }
            updateAdapter(false);
        }
    }

    @SuppressWarnings("unused")
    public View getIndicator() {
        return indicator;
    }

    public void setOnPagingRequestedListener(OnPagingRequestedListener listener) {
        this.pagingListener = listener;
    }

    public void setMore(boolean hasMore) {
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            final Adapter adapter = getAdapter();
            // Only IndicatorAdapter's item count depends on hasMore, so only it needs a refresh to
            // add or drop the indicator row.
            if (adapter instanceof NLPagingRecyclerView.IndicatorAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoading(boolean loading) {
        // maybeRequestPage sets this to true before calling the listener. No further page is
        // requested until the caller sets it back to false.
        this.loading = loading;
    }

    private void updateAdapter(boolean force) {
        Adapter newAdapter = adapter;
        if (pagingEnabled && indicator != null) {
            if (newAdapter != null) {
                // A new wrapper is built on every call, so the identity check below skips
                // re-setting only when no wrapping applies and the plain adapter is already
                // installed.
                newAdapter = new IndicatorAdapter(newAdapter, indicator);
            }
        }
        if (force || newAdapter != getAdapter()) {
            super.setAdapter(newAdapter);
        }
    }

    private void maybeRequestPage(boolean force) {
        if (!pagingEnabled || !hasMore || loading) {
            return;
        }

        // total counts the unwrapped adapter's items, while the position comes from the installed
        // adapter. For example, total 50, trigger 5 and last visible position 45 give 50 - 45 = 5,
        // which is within the trigger, so a page is requested.
        if (!force && adapter != null) {
            final int total = adapter.getItemCount();
            final int visible = getChildCount();
            if (total != 0 && visible != 0
                    && total - getChildAdapterPosition(getChildAt(visible - 1)) <= trigger) {
                force = true;
            }
        }
        if (force) {
            // Set before the callback so further scrolls during the load do not request the same
            // page again.
            loading = true;
            if (pagingListener != null) {
                pagingListener.onPagingRequested();
            }
        }
    }

    private static class IndicatorHolder extends RecyclerView.ViewHolder {
        public IndicatorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the user adapter and appends the indicator as the last row while hasMore is set.
     * Scroll state, pending images and bubble text are forwarded to the wrapped adapter when it
     * supports them.
     */
    private class IndicatorAdapter extends NLBaseAdapter
            implements NLRecyclerViewFastScroller.BubbleTextGetter {
        private final RecyclerView.Adapter wrappedAdapter;
        private final IndicatorHolder indicatorHolder;

        public IndicatorAdapter(RecyclerView.Adapter wrapped, View indicatorView) {
            wrappedAdapter = wrapped;
            indicatorHolder = new IndicatorHolder(indicatorView);
        }

        @Override
        public void setScrolling(boolean scrolling) {
            if (wrappedAdapter instanceof INLAdapter) {
                ((INLAdapter) wrappedAdapter).setScrolling(scrolling);
            }
        }

        @Override
        public void loadPendingImages() {
            if (wrappedAdapter instanceof INLAdapter) {
                ((INLAdapter) wrappedAdapter).loadPendingImages();
            }
        }


        /**
         * Left empty, so this wrapper never registers NLBaseAdapter's pending-image observer.
         */
        @Override
        public void registerObserver() {

        }

        @Override
        public void releaseObserver() {

        }

        @Override
        public int getItemCount() {
            // For example, 20 wrapped items give 21 rows while more data exists, with the
            // indicator at position 20.
            return hasMore ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Wrapped types are raised by 1 here and lowered again in onCreateViewHolder, which
            // keeps Integer.MIN_VALUE free for the indicator. Wrapped type 0 becomes 1.
            return position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemViewType(position) + 1 : Integer.MIN_VALUE;
        }

        @Override
        public long getItemId(int position) {
            return position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemId(position) : RecyclerView.NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The single indicatorHolder is returned every time, so the indicator row always shows
            // the same view.
            return viewType != Integer.MIN_VALUE ?
                    wrappedAdapter.onCreateViewHolder(parent, viewType - 1) : indicatorHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != indicatorHolder) {
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            if (wrappedAdapter != null) {
                wrappedAdapter.setHasStableIds(hasStableIds);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }

        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // The same observer is also registered on a wrapped adapter that is not an INLAdapter,
            // so its notices reach the RecyclerView directly. Their positions need no shift
            // because the indicator row comes after every wrapped item.
            super.registerAdapterDataObserver(observer);
            if (wrappedAdapter != null && !(wrappedAdapter instanceof INLAdapter)) {
                wrappedAdapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null && !(wrappedAdapter instanceof INLAdapter)) {
                wrappedAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public String getBubbleText(int pos) {
            // The position is passed unchanged, and null is returned when the wrapped adapter
            // provides no bubble text.
            if (wrappedAdapter != null && wrappedAdapter instanceof NLRecyclerViewFastScroller.BubbleTextGetter) {
                return ((NLRecyclerViewFastScroller.BubbleTextGetter)
                        wrappedAdapter).getBubbleText(pos);
            }
            return null;
        }
    }
}
