/*
 * Shows on-demand categories in a grid and opens a category page when one is clicked. Categories
 * come first from the ContentManager cache under EXTRA_KEY_ONDEMAND_CATEGORY. When that entry is
 * missing or empty, a HomeOnDemandCategoryPresenter fetches them while a progress view shows, and
 * reports back through onHomeResponse or onError. showCategories copies the list into the
 * categories field, which onCategoryClick passes on, converts it to UICategory items for the
 * adapter, and switches the loading helper to content. The presenter is destroyed with the view.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlrouter.annotation.FragmentRouter;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.presenter.HomeOnDemandCategoryPresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.model.UICategory;
import com.garlavo.feitv.ui.passiveview.HomeResponseView;
import com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.adapter.OnDemandRecyclerAdapter;
import com.garlavo.feitv.util.PageUtil;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.response.NLSHomeResponse;

import java.util.ArrayList;
import java.util.List;

@FragmentRouter
public class OnDemandFragment extends FEITVBaseFragment implements HomeResponseView, OnDemandCategoryItemView {

    @BindView(R.id.main_content)
    RecyclerView mRecyclerView;

    private OnDemandRecyclerAdapter onDemandAdapter;
    private HomeOnDemandCategoryPresenter categoryPresenter;
    private LoadingViewHelper loadingHelper;
    /**
     * Holds the last shown categories so that a click can pass the whole set along with the chosen
     * one; showCategories replaces its contents rather than appending.
     */
    private ArrayList<NLSCategory> categories = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ondemand, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPage must run first: loadCategories uses loadingHelper, and showCategories uses the
        // adapter.
        initPage();
        loadCategories();
    }

    @Override
    public NLTPage createPage() {
        return NLTPage.onDemand();
    }

    public void initPage() {
        loadingHelper = new LoadingViewHelper(this);
        // Phones get one column and other devices get two.
        int columns = DeviceManager.getInstance().isPhone() ? 1 : 2;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        onDemandAdapter = new OnDemandRecyclerAdapter(getActivity(), new ArrayList<>());
        onDemandAdapter.setCategoryItemView(this);
        mRecyclerView.setAdapter(onDemandAdapter);
    }

    @SuppressWarnings("unchecked")
    private void loadCategories() {
        // Unchecked cast: whatever is stored under this key is treated as a category list.
        List<NLSCategory> categories = (List<NLSCategory>) ContentManager.NLContents.get("EXTRA_KEY_ONDEMAND_CATEGORY");
        if (categories != null && categories.size() != 0) {
            showCategories(categories);
        } else {
            // Kept in a field so onDestroyView can destroy it; the presenter only exists when the
            // cache had nothing usable.
            categoryPresenter = new HomeOnDemandCategoryPresenter(this);
            categoryPresenter.loadCategories();
            loadingHelper.showProgress();
        }
    }

    @Override
    public void onError(VolleyError e) {
        // Errors that arrive after the fragment is detached are ignored.
        if (isDetached()) {
            return;
        }
        loadingHelper.showError(e);
    }

    @Override
    public void onDestroyView() {
        if (categoryPresenter != null) {
            categoryPresenter.destroy();
        }
        categoryPresenter = null;
        super.onDestroyView();
    }

    @Override
    public void onHomeResponse(NLSHomeResponse response) {
        if (isDetached()) {
            return;
        }
        if (response == null) {
            return;
        }
        // loadingHelper is null only before initPage has run.
        if (loadingHelper == null) {
            return;
        }
        showCategories(response.getCategoryStructure());
    }

    private void showCategories(List<NLSCategory> categories) {
        // For null or empty input, the no-data view appears only if the adapter has no items yet,
        // so rows that are already shown stay visible.
        if (categories == null) {
            if (onDemandAdapter != null && onDemandAdapter.getItemCount() == 0) {
                loadingHelper.showNoData();
            }
            return;
        }
        if (categories.size() == 0 && onDemandAdapter != null && onDemandAdapter.getItemCount() == 0) {
            loadingHelper.showNoData();
            return;
        }
        // An empty list also reaches here when the adapter already has rows; the field is then
        // emptied and toUICategories gives null to the adapter.
        this.categories.clear();
        this.categories.addAll(categories);
        List<UICategory> uiCategories = toUICategories(categories);
        onDemandAdapter.setCategories(uiCategories);
        refreshAdapter();
        loadingHelper.showContent();
    }

    @Override
    public void onCategoryClick(UICategory category) {
        PageUtil.openOnDemandCategory(getActivity(), category.getCategory(), categories);
    }

    @Override
    protected void refreshContent() {
        if (onDemandAdapter != null && onDemandAdapter.getItemCount() > 0) {
            refreshAdapter();
        }
    }

    private List<UICategory> toUICategories(List<NLSCategory> categories) {
        // Returns null, not an empty list, for null or empty input; otherwise one UICategory per
        // category, in the same order.
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        List<UICategory> uiCategories = new ArrayList<>(categories.size());

        for (NLSCategory category : categories) {
            uiCategories.add(new UICategory(category));
        }
        return uiCategories;
    }

    private void refreshAdapter() {
        if (onDemandAdapter != null) {
            onDemandAdapter.notifyDataSetChanged();
        }
    }
}
