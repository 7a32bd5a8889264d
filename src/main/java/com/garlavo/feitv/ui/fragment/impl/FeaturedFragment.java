/*
 * Featured home tab: reuses HomeVideosFragment's list and page loading, and on each home result
 * places a leads header built by DLHelper above the trending programs. The helper is created in
 * onActivityCreated and wraps mRecyclerView, so it exists before a home result is shown.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.os.Bundle;
import android.view.View;

import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.ui.model.UIHome;
import com.garlavo.feitv.ui.widget.DLHelper;

public class FeaturedFragment extends HomeVideosFragment {

    private DLHelper helper;

    public static FeaturedFragment newInstance() {
        FeaturedFragment fragment = new FeaturedFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        createHelper();
    }

    @Override
    public NLTPage createPage() {
        return NLTPage.homeFeatured();
    }

    private void createHelper() {
        helper = new DLHelper(getActivity(), mRecyclerView);
    }

    @Override
    public void onHomeLoaded(UIHome home) {
        super.onHomeLoaded(home);

        // The previous leads header is removed first so repeated loads do not stack headers.
        // Without leads a null header is passed, e.g. an empty leads list shows only the trending
        // programs.
        removeHeaderView(helper.getRootView());

        boolean hasLeads = home.leads != null && !home.leads.isEmpty();
        if (hasLeads) {
            helper.bindLeads(home.leads);
        }

        View header = null;
        if (hasLeads) {
            header = helper.getRootView();
        }

        updatePrograms(header, home.trendingPrograms);
    }
}
