/*
 * Row holder for live events that follows the category holder's binding steps but puts an
 * OnProgramClickListener in binding slot 6.
 */
package com.garlavo.feitv.ui.viewholder;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.listener.OnProgramClickListener;
import com.garlavo.feitv.ui.model.UIProgram;

public class LiveEventProgramHolder extends RecyclerView.ViewHolder {

    private final ViewDataBinding binding;
    private final TextView eventDateView;

    public LiveEventProgramHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // Stays null when the inflated layout lacks event_date, in which case no schedule text is
        // written.
        eventDateView = (TextView) itemView.findViewById(R.id.event_date);
    }

    public void bindProgram(Context context, UIProgram epg, OnProgramClickListener programClickListener) {
        binding.setVariable(6, programClickListener);
        binding.setVariable(12, epg);
        // Flushed immediately so the bound values are in the views before applyScheduleText runs.
        binding.executePendingBindings();

        if (eventDateView != null) {
            epg.applyScheduleText(context, eventDateView);
        }
    }
}
