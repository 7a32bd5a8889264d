/*
 * Shows search results as UIProgram rows in the item_video layout, bound by SearchProgramHolder
 * with the program and the shared VideoItemListener. The adapter starts with no list, and so with
 * no rows, until setPrograms supplies one.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.viewholder.SearchProgramHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UIProgram> programs;
    private VideoItemListener listener;

    /**
     * The Activity serves as the Context used to inflate rows.
     */
    public SearchRecyclerAdapter(Activity activity, VideoItemListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public SearchProgramHolder createSearchHolder(ViewGroup parent, int viewType) {
        return new SearchProgramHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_video, parent, false));
    }

    public void bindSearchHolder(SearchProgramHolder holder, int position) {
        holder.bindProgram( getProgram(position), listener);
    }


    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }

    private UIProgram getProgram(int position) {
        // This is reached only for positions below getItemCount, which is 0 while no list is set.
        return this.programs.get(position);
    }

    /**
     * A null argument is ignored and the previous results stay; otherwise a copy is stored. No
     * change notification is sent here, so the caller must notify the adapter.
     */
    public void setPrograms(List<UIProgram> programs) {
        if(programs != null){
            this.programs = new ArrayList<>(programs);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchHolder((SearchProgramHolder) holder, position);
    }
}
