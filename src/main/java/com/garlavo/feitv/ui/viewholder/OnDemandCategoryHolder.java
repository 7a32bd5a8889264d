/*
 * Row holder that binds a UICategory and its click view into a data-binding layout.
 */
package com.garlavo.feitv.ui.viewholder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.garlavo.feitv.ui.model.UICategory;
import com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView;

public class OnDemandCategoryHolder extends RecyclerView.ViewHolder {

    private final ViewDataBinding binding;

    public OnDemandCategoryHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindCategory(UICategory category, OnDemandCategoryItemView itemView) {
        binding.setVariable(6, itemView);
        binding.setVariable(11, category);
        // Runs the pending bindings immediately, so a recycled row shows the new category at once
        // rather than on the next frame.
        binding.executePendingBindings();
    }
}
