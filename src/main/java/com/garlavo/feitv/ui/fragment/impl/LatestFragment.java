/*
 * Extends the home video list with a live-event header for the latest page. onActivityCreated
 * inflates the header holder once, after the base setup has prepared the RecyclerView; each
 * onHomeLoaded removes that header, binds the page's featured program into it when there is one,
 * and passes the header with the page's programs to updatePrograms.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.ui.model.UIHome;
import com.garlavo.feitv.ui.model.UIProgram;

public class LatestFragment extends HomeVideosFragment {

    private LiveEventHolder liveEventHolder;

    public static LatestFragment newInstance() {
        return new LatestFragment();
    }

    @Override
    public NLTPage createPage() {
        return NLTPage.homeLatest();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createLiveEventHolder();
    }

    private void createLiveEventHolder() {
        // Inflated against mRecyclerView without attaching, so its layout params suit the
        // RecyclerView; the same holder is reused for every load.
        liveEventHolder = new LiveEventHolder(DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.item_home_liveevent, mRecyclerView, false));
    }

    @Override
    public void onHomeLoaded(UIHome page) {
        super.onHomeLoaded(page);
        // Removing before possibly re-adding keeps one header across repeated loads and drops it
        // when a later page has no featured program.
        removeHeaderView(liveEventHolder.itemView);
        boolean hasEvents = page.featuredProgram != null;
        if (hasEvents) {
            liveEventHolder.bind(page.featuredProgram);
        }
        updatePrograms(hasEvents ? liveEventHolder.itemView : null, page.programs);
    }

    private class LiveEventHolder extends ProgramHolder {
        private TextView eventDateView;

        public LiveEventHolder(ViewDataBinding binding) {
            super(binding);
            eventDateView = (TextView) itemView.findViewById(R.id.event_date);
        }

        @Override
        public void bind(UIProgram uIProgram) {
            super.bind(uIProgram);
            // The schedule text is skipped when the inflated layout has no event_date view.
            if (eventDateView != null) {
                uIProgram.applyScheduleText(getActivity(), eventDateView);
            }
        }
    }
}
