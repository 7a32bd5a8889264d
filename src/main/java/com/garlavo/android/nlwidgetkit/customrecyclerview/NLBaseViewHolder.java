package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base ViewHolder class for the custom view holders.
 */
public abstract class NLBaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only hands the item view to RecyclerView.ViewHolder and adds no state of its own.
     */
    public NLBaseViewHolder(View itemView) {
        super(itemView);
    }
}
