/*
 * Lists one day's EPG entries for a channel. The day is passed in the arguments as date parts
 * formatted with "yyyy/MM/dd" in the DateManager time zone. setupRecyclerView hands these parts to
 * ChannelEpgPresenter and shows progress; the result comes back through onEpgLoaded or onError.
 * The lock state follows ChannelDetailResponseManager: the fragment registers as its callback in
 * onViewCreated and unregisters in onDestroyView, where it also destroys the presenter. Selection
 * and playback are delegated to a WegLiveFragment parent; with any other parent those calls do
 * nothing or return null or false.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.application.ChannelDetailResponseManager;
import com.garlavo.feitv.application.TrackingManager;
import com.garlavo.feitv.bean.ChannelEPG;
import com.garlavo.feitv.bean.ChannelEPGItem;
import com.garlavo.feitv.bean.NLSChannelDetailsResponse;
import com.garlavo.feitv.presenter.ChannelEpgPresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.ui.passiveview.EpgPassiveView;
import com.garlavo.feitv.ui.widget.DateViewPager;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.adapter.EpgAdapter;
import com.garlavo.feitv.util.EpgUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EpgFragment extends FEITVBaseFragment implements ChannelDetailResponseManager.Callback,
        EpgPassiveView<ChannelEPG>, DateViewPager.OnPageRefreshListener, EpgAdapter.Callback {

    private ChannelEpgPresenter presenter;

    private EpgAdapter adapter;
    LoadingViewHelper loadingHelper;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * The argument key string must match the one read in setupRecyclerView.
     */
    public static Fragment newInstance(Date date) {
        Fragment fragment = new EpgFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.garlavo.feitv.ui.fragment.impl.Key.extra_date", EpgUtil.splitDateParts(date, "yyyy/MM/dd",
                DateManager.getInstance().getTimeZone()));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_epg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ChannelDetailResponseManager.getInstance().addCallback(this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        NLSChannelDetailsResponse response = ChannelDetailResponseManager.getInstance().getResponse();

        loadingHelper = new LoadingViewHelper(this);
        presenter = new ChannelEpgPresenter(this);
        presenter.loadEpg(getArguments().getStringArray("com.garlavo.feitv.ui.fragment.impl.Key.extra_date"));
        loadingHelper.showProgress();

        adapter = new EpgAdapter(getActivity(), this);
        // Lock is shown when no channel response is known yet or it reports no access;
        // onResponseChanged recomputes it the same way.
        adapter.setShowLockState(response == null || response.isNoAccess());

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Each item is wrapped with the channel id and SEO name. Auto-selection runs on the new list
     * before the adapter receives it.
     */
    @Override
    public void onEpgLoaded(ChannelEPG epg) {
        loadingHelper.showContent();
        List<UIEpg> epgList = new ArrayList<>();
        for (ChannelEPGItem epgItem : epg.getItems()) {
            epgList.add(new UIEpg(epgItem, epg.getChannelId(), epg.getSeoName()));
        }

        selectCurrentEpg(epgList);
        adapter.setEpgs(epgList);

        TrackingManager.getInstance().updateEpg(epg);
    }

    /**
     * Acts only under a WegLiveFragment parent. When the parent has no current EPG, or video is
     * showing, it plays the first entry that is live now, passing false where selectEpg passes
     * true. Example: entries [ended, live, upcoming] with no current EPG play the second entry and
     * stop there.
     */
    private void selectCurrentEpg(List<UIEpg> epgs) {
        if (!(this.getParentFragment() instanceof WegLiveFragment)) {
            return;
        }

        WegLiveFragment fragment = (WegLiveFragment)this.getParentFragment();

        if(epgs == null) {
            return;
        }

        UIEpg epg = fragment.getCurrentEpg();
        boolean video = fragment.isVideoShowing();
        if (epg == null || video) {
            for (UIEpg uiEpg : epgs) {
                if (uiEpg.isLiveNow()) {
                    fragment.playEpg(uiEpg, false);
                    return;
                }
            }
        }
    }

    /**
     * Re-runs auto-selection on the adapter's current list and redraws every row.
     */
    public void initPage() {
        selectCurrentEpg(adapter.getEpgs());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(VolleyError error) {
        loadingHelper.showError(error);
    }

    @Override
    public void onDestroyView() {
        ChannelDetailResponseManager.getInstance().removeCallback(this);
        presenter.destroy();
        super.onDestroyView();
    }

    /**
     * Returns the parent's current EPG, or null outside a WegLiveFragment.
     */
    @Override
    public UIEpg getSelectedEpg() {
        if (getParentFragment() instanceof WegLiveFragment) {
            return ((WegLiveFragment)getParentFragment()).getCurrentEpg();
        }
        return null;
    }

    @Override
    public void selectEpg(UIEpg epg) {
        if (getParentFragment() instanceof WegLiveFragment) {
            ((WegLiveFragment)getParentFragment()).playEpg(epg, true);
        }
    }

    /**
     * Answers the adapter from the parent's playback state, which is separate from the value
     * passed to setShowLockState.
     */
    @Override
    public boolean isShowLockState() {
        if (getParentFragment() instanceof WegLiveFragment) {
            return ((WegLiveFragment) getParentFragment()).isVideoPlaying();
        }
        return false;
    }

    /**
     * The null check covers refreshes that arrive before setupRecyclerView has created the
     * adapter.
     */
    @Override
    public void onPageRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponseChanged(NLSChannelDetailsResponse response) {
        adapter.setShowLockState(response == null || response.isNoAccess());
    }
}
