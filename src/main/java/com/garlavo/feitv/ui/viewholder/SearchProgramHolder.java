/*
 * Row holder for search results that binds UIProgram and VideoItemListener like the category
 * holder, without schedule text.
 */
package com.garlavo.feitv.ui.viewholder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;

public class SearchProgramHolder extends RecyclerView.ViewHolder {

    private final ViewDataBinding binding;

    public SearchProgramHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindProgram(UIProgram epg, VideoItemListener videoItemListener) {
        binding.setVariable(6, videoItemListener);
        binding.setVariable(12, epg);
        // Immediate execution keeps a recycled row from briefly showing the previous program.
        binding.executePendingBindings();
    }
}
