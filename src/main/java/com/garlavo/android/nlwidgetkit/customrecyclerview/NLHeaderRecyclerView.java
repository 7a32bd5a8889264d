/*
 * A RecyclerView that installs its adapter inside HeaderAdapter whenever header or footer holders
 * are present, placing those fixed rows before and after the wrapped items. HeaderAdapter maps
 * each position either to a fixed holder or to the wrapped adapter at the position minus the
 * header count. Fixed rows get view types counted up from Integer.MIN_VALUE. Wrapped view types
 * are shifted up by the number of fixed holders, so onCreateViewHolder can tell the two apart.
 * Change notices from the wrapped adapter reach this adapter's observers with positions shifted
 * past the headers.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class NLHeaderRecyclerView extends NLRecyclerView {

    private List<FixedHolder> headers;
    private List<FixedHolder> footers;
    private RecyclerView.Adapter originalAdapter;

    public NLHeaderRecyclerView(Context context) {
        super(context);
    }

    public NLHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void setAdapter(RecyclerView.Adapter adapter) {
        // The unwrapped adapter is stored whichever branch runs below.
        originalAdapter = adapter;

        // With no headers and no footers, the adapter is set directly with no wrapping layer.
        if ((headers == null || headers.isEmpty()) && (footers == null || footers.isEmpty())) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter, headers, footers));
        }
    }

    /**
     * Holder type for header and footer rows; lifecycle callbacks to the wrapped adapter skip
     * instances of it.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {

        protected FixedHolder() {
            super(null);
        }
    }

    public static class HeaderAdapter extends RecyclerView.Adapter {

        /**
         * Used when a null list is passed, so the header and footer counts read 0.
         */
        private static final List<FixedHolder> emptyList = Collections.emptyList();
        private final RecyclerView.Adapter wrappedAdapter;
        private final List<FixedHolder> headers;
        private final List<FixedHolder> footers;
        private final int headerBoundary;
        private final int footerBoundary;
        private final int wrappedOffset;

        public HeaderAdapter(RecyclerView.Adapter wrappedAdapter, List<FixedHolder> headers, List<FixedHolder> footers) {
            super();
            this.wrappedAdapter = wrappedAdapter;
            this.headers = headers != null ? headers : HeaderAdapter.emptyList;
            this.footers = footers != null ? footers : HeaderAdapter.emptyList;

            final int headerSize = headerCount();
            final int footerSize = footerCount();
            // Example with 2 headers and 1 footer: header types are MIN_VALUE and MIN_VALUE+1, and
            // headerBoundary is MIN_VALUE+2. The footer type is MIN_VALUE+2 and footerBoundary is
            // MIN_VALUE+3. wrappedOffset is 3, which lifts wrapped type 0 to 3.
            headerBoundary = Integer.MIN_VALUE + headerSize;
            footerBoundary = headerBoundary + footerSize;
            wrappedOffset = headerSize + footerSize;
        }

        public int headerCount() {
            return headers.size();
        }

        public int footerCount() {
            return footers.size();
        }

        @Override public int getItemCount() {
            // Fixed rows are counted even when no adapter is wrapped.
            return wrappedAdapter != null ? headerCount() + footerCount() + wrappedAdapter.getItemCount() : headerCount() + footerCount();
        }

        @Override public int getItemViewType(int position) {
            final int headerSize = headerCount();
            // Positions below the header count are headers, typed MIN_VALUE plus their index.
            if (position < headerSize) {
                return position + Integer.MIN_VALUE;
            }
            final int localPosition = position - headerSize;

            if (wrappedAdapter != null) {
                final int itemCount = wrappedAdapter.getItemCount();
                if (localPosition < itemCount) {
                    // The type is shifted by wrappedOffset here, and onCreateViewHolder subtracts
                    // it again before delegating.
                    return wrappedAdapter.getItemViewType(localPosition) + wrappedOffset;
                }
                // Footers come after the wrapped items, typed headerBoundary plus the footer
                // index. For example, with 2 headers and 5 items, position 8 gives localPosition
                // 6, and 6 minus 5 yields footer index 1, type MIN_VALUE+3.
                return localPosition - itemCount + headerBoundary;
            }

            // With no wrapped adapter, every row past the headers is a footer.
            return localPosition + headerBoundary;
        }

        @Override public long getItemId(int position) {
            // Only wrapped rows report an id; headers and footers get NO_ID.
            if (wrappedAdapter != null) {
                final int headerSize = headerCount();
                if (position >= headerSize) {
                    final int localPosition = position - headerSize;
                    if (localPosition < wrappedAdapter.getItemCount()) {
                        return wrappedAdapter.getItemId(localPosition);
                    }
                }
            }
            return RecyclerView.NO_ID;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types are decoded by range: below headerBoundary is a header index, below
            // footerBoundary is a footer index, and anything else is a wrapped type. This relies
            // on shifted wrapped types never falling below footerBoundary.
            if (viewType < headerBoundary) {
                // The stored fixed holder is returned rather than a new one, so each header or
                // footer row reuses its single holder instance.
                return headers.get(viewType - Integer.MIN_VALUE);
            }
            if (viewType < footerBoundary) {
                return footers.get(viewType - headerBoundary);
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType - wrappedOffset);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fixed rows are left unbound. Only wrapped positions are bound, with the header count
            // subtracted.
            if (wrappedAdapter != null) {
                final int headerSize = headerCount();
                if (position >= headerSize) {
                    final int localPosition = position - headerSize;
                    if (localPosition < wrappedAdapter.getItemCount()) {
                        wrappedAdapter.onBindViewHolder(holder, localPosition);
                    }
                }
            }
        }

        @Override public void setHasStableIds(boolean hasStableIds) {
            // The setting is passed down so the wrapped adapter's ids, which getItemId returns,
            // follow the same stable-id rule.
            super.setHasStableIds(hasStableIds);
            if (wrappedAdapter != null) {
                wrappedAdapter.setHasStableIds(hasStableIds);
            }
        }

        @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Fixed holders were never created by the wrapped adapter, so they are not handed to
            // it.
            if (wrappedAdapter != null && !(holder instanceof FixedHolder)) {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder)) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }

        }

        @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder)) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        /**
         * Notices raised by the wrapped adapter are passed on to this adapter's observers with
         * their positions shifted past the headers. The wrapped adapter is observed while this
         * adapter has observers.
         */
        @Override public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // hasObservers is checked before super registers, so the wrapped adapter is observed
            // once, when the first observer arrives.
            if (wrappedAdapter != null && !hasObservers()) {
                wrappedAdapter.registerAdapterDataObserver(wrappedObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        /**
         * Mirrors registration: the wrapped adapter is no longer observed once the last observer
         * is gone.
         */
        @Override public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // The observer is removed before the check, so hasObservers reports false once the
            // last one is gone.
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null && !hasObservers()) {
                wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
            }
        }

        private final AdapterDataObserver wrappedObserver = new AdapterDataObserver() {
            @Override public void onChanged() {
                notifyDataSetChanged();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                // Wrapped positions are offset by headerCount; with 2 headers, a change at wrapped
                // position 0 is announced at position 2.
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
            }
        };
    }
}
