/*
 * Shows UIProgram items for live events. The first row uses the item_home_liveevent layout and
 * every later row uses item_liveevents_upcoming, both held in LiveEventProgramHolder. Binding
 * passes the context, the program and the shared VideoItemListener. The constructor keeps the list
 * by reference, setPrograms keeps a copy, and neither one notifies the view.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.viewholder.LiveEventProgramHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveEventRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UIProgram> programs;
    private VideoItemListener listener;

    public LiveEventRecyclerAdapter(Context context, VideoItemListener listener, List<UIProgram> programs) {
        this.context = context;
        this.programs = programs;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position, so whichever program is first in the list takes the
        // head layout.
        return position == 0 ? 0 : 1;
    }

    public LiveEventProgramHolder createLiveEventHolder(ViewGroup parent, int viewType) {
        return
                viewType == 0 ?
                        new LiveEventProgramHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_home_liveevent, parent, false)) :
                        new LiveEventProgramHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_liveevents_upcoming, parent, false));
    }

    public void bindLiveEventHolder(LiveEventProgramHolder holder, int position) {
        holder.bindProgram(context, getProgram(position), listener);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return programs == null ? 0 : programs.size();
    }

    private UIProgram getProgram(int position) {
        // This is reached only for positions below getItemCount, which is 0 when the list is null.
        return this.programs.get(position);
    }

    public void setPrograms(List<UIProgram> programs) {
        // Null clears the list, and copying keeps later edits to the caller's list out of the
        // adapter. The caller must notify the adapter for the rows to redraw.
        this.programs = programs == null ? null : new ArrayList<>(programs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveEventHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveEventHolder((LiveEventProgramHolder) holder, position);
    }
}
