/*
 * Holds the data binding for one popup category row and fills it on each bind. The category is
 * wrapped in a new UIPopupCategory together with its lastItemEnabled flag, and the click listener
 * is set beside it. executePendingBindings applies both at once, so the row shows the new data in
 * this pass rather than on the next frame.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.garlavo.feitv.ui.model.UIPopupCategory;
import com.garlavo.services.bean.NLSCategory;

public class PopupWindowViewHolder extends RecyclerView.ViewHolder {


    private ViewDataBinding binding;

    public PopupWindowViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(NLSCategory category, boolean lastItemEnabled, NLPopupWindowRecyclerAdapter.OnCategoryClickListener listener) {
        // data binding variable ids
        binding.setVariable(15, new UIPopupCategory(category,lastItemEnabled));
        binding.setVariable(5, listener);
        binding.executePendingBindings();
    }
}
