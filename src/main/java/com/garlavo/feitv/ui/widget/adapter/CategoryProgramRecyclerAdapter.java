/*
 * Shows a list of UIProgram items in a RecyclerView, using one of two row layouts chosen once for
 * the whole list by the videoLayout flag. onCreateViewHolder and onBindViewHolder hand off to the
 * public createProgramHolder and bindProgramHolder. Binding passes each CategoryProgramHolder the
 * context, its program and the shared VideoItemListener. The constructor keeps the list it is
 * given as passed, while setPrograms stores a copy, and neither one sends a change notification.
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
import com.garlavo.feitv.ui.viewholder.CategoryProgramHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryProgramRecyclerAdapter extends RecyclerView.Adapter {

    private boolean videoLayout = true;
    private Context context;
    private List<UIProgram> programs;
    private VideoItemListener listener;

    public CategoryProgramRecyclerAdapter(Context context,boolean videoLayout, List<UIProgram> programs, VideoItemListener listener) {
        this.videoLayout = videoLayout;
        this.context = context;
        this.programs = programs;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the list never mixes layouts: 0 when videoLayout
        // is true, 1 otherwise.
        return videoLayout ? 0 : 1;
    }

    public CategoryProgramHolder createProgramHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates item_video, and any other type falls to the item_ondemand_category_video
        // layout.
        return viewType == 0 ?
                new CategoryProgramHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_video, parent, false)) :
                new CategoryProgramHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_ondemand_category_video, parent, false));
    }

    public void bindProgramHolder(CategoryProgramHolder holder, int position) {
        holder.bindProgram(context, getProgram(position), listener);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested until programs are set.
        return programs == null ? 0 : programs.size();
    }

    private UIProgram getProgram(int position) {
        // There is no null check because this is only reached for positions below getItemCount,
        // which is 0 when the list is null.
        return this.programs.get(position);
    }

    public void setPrograms(List<UIProgram> programs) {
        // Null clears the list, and copying keeps later edits to the caller's list out of the
        // adapter. The caller must notify the adapter for the rows to redraw.
        this.programs = programs == null ? null : new ArrayList<>(programs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProgramHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProgramHolder((CategoryProgramHolder) holder, position);
    }
}
