/*
 * Base RecyclerView adapter that keeps a queue of image views, each paired with the URL it should
 * load. loadPendingImages hands each queued URL to its view and then empties the queue. A data
 * observer is registered when the adapter attaches to a RecyclerView and removed when it detaches.
 * While registered, it clears the queue on any data change, and releaseObserver clears it as well.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;

import java.util.Map;

public abstract class NLBaseAdapter<C extends NLBaseViewHolder> extends RecyclerView.Adapter<NLBaseViewHolder> implements INLAdapter {

    private boolean scrolling;
    private RecyclerView.AdapterDataObserver registeredObserver;
    /**
     * All six notification kinds route to onDataChanged, so any insert, remove, move or change
     * drops the queued images.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            onDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);

            onDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);

            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            onDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);

            onDataChanged();
        }
    };
    private ArrayMap<NLImageViewAware, String> pendingImages= new ArrayMap<>();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        registerObserver();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        releaseObserver();
    }

    @Override
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }


    @Override
    public void loadPendingImages() {
        // The map is cleared only after the loop, so nothing is removed from it during iteration.
        if (pendingImages != null && !pendingImages.isEmpty()) {
            for (Map.Entry<NLImageViewAware, String> entry : pendingImages.entrySet()) {
                if (entry == null) continue;
                entry.getKey().setImageUrl(entry.getValue());
            }
            pendingImages.clear();
        }
    }

    public void registerObserver() {
        // This always registers the same dataObserver instance. Calling it twice without
        // releaseObserver in between registers it twice, which the adapter's observable rejects
        // with an IllegalStateException.
        if (registeredObserver == null)
            registeredObserver = dataObserver;
        this.registerAdapterDataObserver(registeredObserver);
    }

    public void releaseObserver() {
        // Nulling the field makes a repeated call skip unregistering. Unregistering an observer
        // that is no longer registered would throw.
        if (registeredObserver != null) {
            this.unregisterAdapterDataObserver(registeredObserver);
            registeredObserver = null;
        }
        pendingImages.clear();
    }

    /**
     * Subclasses that override this must call super, or the queue is no longer cleared on data
     * changes.
     */
    protected void onDataChanged() {
        pendingImages.clear();
    }

}
