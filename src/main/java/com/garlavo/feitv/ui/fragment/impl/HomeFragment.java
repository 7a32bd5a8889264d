/*
 * Hosts the Latest and Featured tabs in a ViewPager and loads home data once through
 * HomePresenter. Each result is pushed to every child fragment that implements HomePassiveView;
 * these children are collected in onAttachFragment. Router extras can switch the tab through the
 * "tab" query parameter of the full URI.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlrouter.annotation.FragmentRouter;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.presenter.HomePresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.model.UIHome;
import com.garlavo.feitv.ui.passiveview.HomePassiveView;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;

import java.util.ArrayList;
import java.util.List;

@FragmentRouter
public class HomeFragment extends FEITVBaseFragment implements HomePassiveView {

    /**
     * Filled in onAttachFragment and cleared in onDestroy.
     */
    private final List<HomePassiveView> passiveViews = new ArrayList<>();
    private HomePresenter presenter;

    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.viewpager) ViewPager mViewPager;

    private LoadingViewHelper loadingHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both objects must exist before onActivityCreated calls initPage, which uses them.
        loadingHelper = new LoadingViewHelper(this);
        presenter = new HomePresenter(this);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // Children that do not implement HomePassiveView are not registered and receive no home
        // data.
        if (childFragment instanceof HomePassiveView) {
            passiveViews.add((HomePassiveView)childFragment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        presenter.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        passiveViews.clear();
    }

    private void initPage() {
        setupViewPager();
        setupTabs();

        // Progress is drawn over the content while the single home request runs.
        loadingHelper.showProgressOverContent();
        presenter.loadHome();
    }

    private void setupViewPager() {
        mViewPager.setAdapter(new HomeAdapter(getChildFragmentManager()));
    }

    private void setupTabs() {
        mTabLayout.addTab(mTabLayout.newTab()
                .setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.latest")));
        mTabLayout.addTab(mTabLayout.newTab()
                .setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.featured")));

        // setupWithViewPager replaces the tabs added above with tabs built from the adapter's page
        // titles, which use the same localized strings.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onError(VolleyError error) {
        loadingHelper.showError(error);
    }

    @Override
    public void onHomeLoaded(UIHome home) {
        loadingHelper.showContent();

        // Every registered child receives the same UIHome instance.
        for (HomePassiveView passiveView : passiveViews) {
            passiveView.onHomeLoaded(home);
        }
    }

    @Override
    public void onExtrasReady(Bundle extras) {
        if (extras.containsKey("router_full_uri")) {
            Uri uri = extras.getParcelable("router_full_uri");
            selectTab(uri.getQueryParameter("tab"));
        }
    }


    private void selectTab(String tab) {
        // Example: "featured" gives 1, while "latest", null, or any other value gives 0. The page
        // changes only when the index differs from the current one.
        int index = "featured".equals(tab) ? 1 : "latest".equals(tab) ? 0 : 0;
        if (index != mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Page 0 is LatestFragment, and any other position gives FeaturedFragment; the page count is
     * fixed at 2.
     */
    private static class HomeAdapter extends FragmentPagerAdapter {

        public HomeAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return LatestFragment.newInstance();
            }
            return FeaturedFragment.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.latest");
            }
            return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.featured");
        }


        @Override
        public int getCount() {
            return 2;
        }

    }
}
