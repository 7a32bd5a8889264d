/*
 * Shows a home page of videos in a RecyclerView whose grid has one column on phones and three
 * otherwise, with optional header views spanning the full width above the program items.
 * onActivityCreated sets up the layout manager and divider and fetches the callback; onHomeLoaded
 * creates the adapter once, and subclasses then hand it headers and programs through
 * updatePrograms. The adapter keeps headers before programs and gives each header its own view
 * type, so RecyclerView asks for that exact holder, while all programs share one type and are
 * bound through data binding. Program and share clicks go to the CommonFragmentCallback when one
 * is present.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIHome;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.passiveview.HomePassiveView;
import com.garlavo.services.bean.NLSProgram;

import java.util.ArrayList;
import java.util.List;

public class HomeVideosFragment extends FEITVBaseFragment implements HomePassiveView {

    @BindView(R.id.home_list)
    RecyclerView mRecyclerView;

    private HomeVideosAdapter adapter;
    private CommonFragmentCallback callback;

    /**
     * Shared by every ProgramHolder; both clicks are dropped while callback is null, for example
     * before onActivityCreated has looked it up.
     */
    private final VideoItemListener itemListener = new VideoItemListener() {
        @Override
        public void onProgramClick(final NLSProgram program) {
            if (callback != null) {
                callback.onProgramSelected(program, false);
            }
        }

        @Override
        public void onShareClick(NLSProgram program) {
            if (callback != null) {
                callback.onProgramClicked(program);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_videos, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If this comes back null, itemListener ignores every click.
        callback = getComponent(CommonFragmentCallback.class);
        // One span on phones and three on other devices; headers still cover every span because
        // onBindViewHolder marks them full-span.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(DeviceManager.getInstance().isPhone()? 1 : 3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new NLRecyclerViewDivider(getResources().getDimensionPixelSize(R.dimen.common_recycle_view_item_divider)));
    }

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onHomeLoaded(UIHome page) {
        // The adapter is created only on the first load, so later loads keep the same adapter and
        // its headers; subclasses must call this before updatePrograms, which dereferences adapter
        // directly.
        if (adapter == null) {
            adapter = new HomeVideosAdapter();
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void refreshContent() {
        // Skips the notify when nothing has loaded yet or the list is empty, so a refresh before
        // onHomeLoaded does nothing.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the header first and then replaces the programs; setPrograms ends with
     * notifyDataSetChanged, which also makes the new header appear.
     */
    protected void updatePrograms(View headerView, List<UIProgram> programList) {
        if (headerView != null) {
            addHeaderView(headerView);
        }
        adapter.setPrograms(programList);
    }

    /**
     * Returns the header it was given, or null when no adapter exists yet, in which case the
     * header is not kept.
     */
    public View addHeaderView(View header) {
        if (adapter != null) {
            return adapter.addHeader(header);
        }
        return null;
    }

    /**
     * Matches by view identity and reports whether a header was removed; it does not notify the
     * adapter, so the change shows on the next notifyDataSetChanged.
     */
    public boolean removeHeaderView(View header) {
        if (adapter != null) {
            return adapter.removeHeader(header);
        }
        return false;
    }

    /**
     * Positions 0 to headers.size()-1 are headers in insertion order and the rest are programs;
     * with two headers and five programs the count is 7 and position 3 binds programs.get(1).
     */
    private class HomeVideosAdapter extends RecyclerView.Adapter {
        private List<HeaderHolder> headers;
        private List<UIProgram> programs;

        public HomeVideosAdapter() {
            this.headers = new ArrayList<>();
            this.programs = new ArrayList<>();
        }

        /**
         * Wraps the view in a HeaderHolder at once, so the same holder is handed back whenever
         * RecyclerView asks for that header's view type.
         */
        public View addHeader(View header) {
            headers.add(new HeaderHolder(header));
            return header;
        }

        public boolean removeHeader(View header) {
            if (headers != null) {
                int count = headers.size();
                for (int i = 0; i < count; i++) {
                    HeaderHolder holder = headers.get(i);
                    if (holder.itemView == header) {
                        headers.remove(i);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Copies into its own list, so later changes to the caller's list do not alter what is
         * shown; null clears all programs.
         */
        public void setPrograms(List<UIProgram> programs) {
            this.programs.clear();
            if (programs != null) {
                this.programs.addAll(programs);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // header view types are offset from Integer.MIN_VALUE
            if (viewType < 1) {
                // Maps the type back to a header index: the header at position 2 has type
                // Integer.MIN_VALUE + 2, and subtracting Integer.MIN_VALUE yields 2.
                return headers.get(viewType - Integer.MIN_VALUE);
            }
            return new ProgramHolder(DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int headerCount = headers.size();
            // Header holders already carry their content, so only their layout params are touched;
            // full span stretches them across all three columns on non-phone devices.
            if (position < headerCount) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                    lp.setFullSpan(true);
                    holder.itemView.setLayoutParams(lp);
                }
            } else {
                position -= headerCount;
                // A position beyond the program list leaves the holder unbound instead of
                // throwing.
                if (position < programs.size()) {
                    ProgramHolder programHolder = (ProgramHolder) holder;
                    programHolder.bind(programs.get(position));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                // Each header gets a distinct negative type because header holders are not
                // interchangeable; all programs share type 1.
                return position + Integer.MIN_VALUE;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return headers.size() + programs.size();
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * Package-visible, which lets LatestFragment subclass it for its live-event header.
     */
    class ProgramHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding binding;

        public ProgramHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(UIProgram uIProgram) {
            // data binding variable ids: 6 = item listener, 12 = program
            binding.setVariable(6, itemListener);
            binding.setVariable(12, uIProgram);
            // Runs the pending bindings now, so the row shows the new program before it is drawn.
            binding.executePendingBindings();
        }
    }
}
