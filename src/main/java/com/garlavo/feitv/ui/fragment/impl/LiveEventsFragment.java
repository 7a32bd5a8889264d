/*
 * Shows live events as a vertical list fed by a HomeLiveEventPresenter. onAttach takes the host
 * callback, onViewCreated builds the list and LoadingViewHelper and starts a load with a progress
 * indicator, and onLiveEventsLoaded or onError then switch the helper to content, no-data or
 * error. The presenter is created lazily and destroyed in onDestroyView, so a recreated view
 * starts with a new one. Item clicks go through itemListener to the callback, which onDetach
 * clears.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlrouter.annotation.FragmentRouter;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.presenter.HomeLiveEventPresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.fragment.callback.MainFragmentCallback;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.passiveview.HomeLiveEventsView;
import com.garlavo.feitv.ui.passiveview.HomeResponseView;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.RecyclerViewDivider;
import com.garlavo.feitv.ui.widget.adapter.LiveEventRecyclerAdapter;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSHomeResponse;

import java.util.ArrayList;
import java.util.List;

@FragmentRouter
public class LiveEventsFragment extends FEITVBaseFragment implements HomeLiveEventsView, HomeResponseView {

    @BindView(R.id.main_content)
    RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;
    private LiveEventRecyclerAdapter adapter;
    private LoadingViewHelper loadingHelper;
    private HomeLiveEventPresenter presenter;
    private CommonFragmentCallback callback;

    private final VideoItemListener itemListener = new VideoItemListener() {
        @Override
        public void onProgramClick(final NLSProgram program) {
            if (callback != null) {
                callback.onProgramSelected(program, false);
            }
        }

        @Override
        public void onShareClick(final NLSProgram program) {
            if (callback != null) {
                callback.onProgramClicked(program);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // MainFragmentCallback is assignable to the CommonFragmentCallback field, so the host's
        // main callback also receives item clicks.
        callback = getComponent(MainFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liveevents, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPage must come first, because loadLiveEvents shows progress through the
        // loadingHelper it creates.
        initPage();
        loadLiveEvents();
    }

    @Override
    public NLTPage createPage() {
        return NLTPage.liveEvents();
    }

    public void initPage() {
        loadingHelper = new LoadingViewHelper(this);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; onLiveEventsLoaded fills it.
        adapter = new LiveEventRecyclerAdapter(getActivity(), itemListener, new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 4, Color.parseColor("#e1e1e1")));
    }

    private void loadLiveEvents() {
        if (presenter == null) {
            presenter = new HomeLiveEventPresenter(this);
        }
        presenter.loadLiveEvents();
        loadingHelper.showProgress();
    }

    @Override
    public void onDestroyView() {
        // Clearing the presenter lets the next onViewCreated create a fresh one through
        // loadLiveEvents.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLiveEventsLoaded(List<NLSProgram> programList) {
        // Results arriving after detach are ignored, and a null helper means no view has been set
        // up to show them.
        if (isDetached()) {
            return;
        }

        if (loadingHelper == null) {
            return;
        }

        // Outcomes: a null list with an empty adapter shows no data; an empty list with an empty
        // adapter does the same after marking the presenter active; otherwise the programs are
        // converted, set and shown. For example three programs become three UIPrograms and the
        // content view appears.
        if (programList == null) {
            if (adapter != null && adapter.getItemCount() == 0) {
                loadingHelper.showNoData();
                return;
            }
        } else {
            // Only a non-null result, even an empty one, marks the presenter active.
            if (presenter != null) {
                presenter.setActive(true);
            }

            if (programList.size() == 0 && adapter != null && adapter.getItemCount() == 0) {
                loadingHelper.showNoData();
                return;
            }
        }

        if (adapter != null) {
            List<UIProgram> newList = toUiPrograms(programList);
            adapter.setPrograms(newList);
            refreshAdapter();
        }
        loadingHelper.showContent();
    }

    private List<UIProgram> toUiPrograms(List<NLSProgram> programList) {
        // Read once per call, so all items of one load use the same phone flag.
        final boolean isPhone = DeviceManager.getInstance().isPhone();
        // Null or empty input yields null, not an empty list.
        if (programList == null || programList.isEmpty()) {
            return null;
        }
        List<UIProgram> uiList = new ArrayList<>(programList.size());
        for (NLSProgram p : programList) {
            uiList.add(new UIProgram(p, isPhone));
        }
        return uiList;
    }

    @Override
    public void onError(VolleyError error) {
        if (isDetached()) {
            return;
        }
        // Requires initPage to have created loadingHelper.
        loadingHelper.showError(error);
    }

    @Override
    public void onHomeResponse(NLSHomeResponse response) {
        response.getLiveEvents();
    }

    @Override
    protected void refreshContent() {
        // Only notifies when items exist, so a refresh before the first load does nothing.
        if (adapter != null && adapter.getItemCount() > 0) {
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
