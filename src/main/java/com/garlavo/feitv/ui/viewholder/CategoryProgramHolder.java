/*
 * RecyclerView row holder that binds a UIProgram and a VideoItemListener into a data-binding
 * layout, then writes schedule text into an event date view when the layout has one.
 */
package com.garlavo.feitv.ui.viewholder;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;

public class CategoryProgramHolder extends RecyclerView.ViewHolder {

    private final ViewDataBinding binding;
    private final TextView eventDateView;

    public CategoryProgramHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // This is null when the row layout has no view with id event_date, and bindProgram checks
        // for that before use.
        eventDateView = (TextView) itemView.findViewById(R.id.event_date);
    }

    public void bindProgram(Context context, UIProgram epg, VideoItemListener videoItemListener) {
        binding.setVariable(6, videoItemListener);
        binding.setVariable(12, epg);
        // Applies both variables now rather than on the next frame, so the row is complete before
        // the schedule text is set.
        binding.executePendingBindings();

        if (eventDateView != null) {
            epg.applyScheduleText(context, eventDateView);
        }
    }
}
