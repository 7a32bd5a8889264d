/*
 * Shows the programs of one on-demand category in a paging, pull-to-refresh list, which can be
 * narrowed to a sub-category picked from a popup. Once the view exists, it builds the list, clears
 * the data and asks the sub-category presenter about the category. If the response has no
 * sub-categories, its programs are shown directly. Otherwise the first sub-category is selected
 * and the program presenter fetches its pages. Each page either replaces (page 1) or extends the
 * shared programs list and sets whether more pages remain. Page tracking starts when a list first
 * loads or fails, and stops when the category or sub-category changes or the view is destroyed.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.presenter.OnDemandProgramPresenter;
import com.garlavo.feitv.presenter.OnDemandSubCategoryPresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.passiveview.OnDemandProgramView;
import com.garlavo.feitv.ui.passiveview.OnDemandSubCategoryView;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.NLPopupWindowHelper;
import com.garlavo.feitv.ui.widget.adapter.CategoryProgramRecyclerAdapter;
import com.garlavo.feitv.util.DensityUtil;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 点播中的二级节目
 */
public class OnDemandProgramFragment extends FEITVBaseFragment implements OnDemandProgramView, OnDemandSubCategoryView {

    @BindView(R.id.main_content)
    NLPagingRecyclerView mPagingRecyclerView;

    @BindView(R.id.second_category_name)
    TextView mSecondCategoryName;

    @BindView(R.id.second_category_name_layout)
    RelativeLayout mSecondCategoryNameLayout;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created lazily in loadPrograms and destroyed and nulled in onDestroyView, so a recreated
     * view gets a fresh presenter.
     */
    private OnDemandProgramPresenter programPresenter;

    /**
     * 回调
     */
    private CommonFragmentCallback callback;

    /**
     * 我们的数据
     */
    private List<UIProgram> programs = new ArrayList<>();

    /**
     * 分页控制
     */
    private int pageNumber = 0;

    /**
     * Top-level category, read from the arguments or replaced by setCategory; its seo name drives
     * the sub-category request and the program request while no sub-category is selected.
     */
    private NLSCategory category;

    /**
     * Selected sub-category, null until a response with sub-categories arrives and reset by
     * setCategory. When set, its seo name and id/name take over from the category in loading and
     * tracking.
     */
    private NLSCategory subCategory;

    /**
     * 适配器相关
     */
    private CategoryProgramRecyclerAdapter adapter;

    /**
     * 二级分类相关
     */
    private OnDemandSubCategoryPresenter subCategoryPresenter;

    /**
     * Rebuilt by setUpPopupWindow each time a sub-category list is shown.
     */
    private NLPopupWindowHelper popupWindowHelper;

    /**
     * 加载
     */
    private View loadingIndicator;
    /**
     * Switches the screen between progress, content, no-data and error states.
     */
    private LoadingViewHelper loadingHelper;

    /**
     * Overwritten in initPage from the device type; it is passed to the adapter, each UIProgram
     * and the popup, and it sets the popup geometry.
     */
    private boolean tabletLayout = true;

    /**
     * Filled once in initPage; the screen size is used only to size the popup.
     */
    private DisplayMetrics displayMetrics;

    /**
     * 点击事件回调
     */
    private final VideoItemListener videoItemListener = new VideoItemListener() {

        @Override
        public void onProgramClick(NLSProgram nlsProgram) {
            // callback is null between onDetach and the next onAttach, so clicks in that window
            // are dropped.
            if (callback != null) {
                callback.onProgramSelected(nlsProgram, true);
            }
        }

        @Override
        public void onShareClick(NLSProgram nlsProgram) {
            // A share click is forwarded as onProgramClicked, separate from the
            // onProgramSelected(…, true) used for a plain item click.
            if (callback != null) {
                callback.onProgramClicked(nlsProgram);
            }
        }
    };

    /**
     * 新建一个fragment
     */
    public static OnDemandProgramFragment newInstance(NLSCategory category, ArrayList<NLSCategory> categoryList) {
        OnDemandProgramFragment fragment = new OnDemandProgramFragment();
        Bundle args = new Bundle();
        // Only the category key is read back, in onViewCreated.
        args.putSerializable("EXTRA_KEY_ONDEMAND_CATEGORY", category);
        args.putSerializable("EXTRA_KEY_ONDEMAND_CATEGORY_LIST", categoryList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host supplies the callback through getComponent.
        callback = getComponent(CommonFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        // Cleared before super so no click reaches a host that is being detached.
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ondemand_program, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            category = (NLSCategory) getArguments().getSerializable("EXTRA_KEY_ONDEMAND_CATEGORY");
        }
        // initPage must run first, because resetPrograms and loadSubCategories use the adapter and
        // loadingHelper it creates.
        initPage();
        resetPrograms();
        loadSubCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenters are tied to this view; they are nulled so the lazy checks rebuild them for
        // the next view, and releasePage then sends the tracking STOP.
        if (programPresenter != null) {
            programPresenter.destroy();
            programPresenter = null;
        }
        if (subCategoryPresenter != null) {
            subCategoryPresenter.destroy();
            subCategoryPresenter = null;
        }
        releasePage();
    }

    public void initPage() {
        tabletLayout = DeviceManager.getInstance().isTablet();
        loadingHelper = new LoadingViewHelper(this);
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the current screen size for the popup.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPagingRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with its own empty list; data reaches it only through setPrograms.
        adapter = new CategoryProgramRecyclerAdapter(getActivity(), tabletLayout, new ArrayList<UIProgram>(), videoItemListener);

        mPagingRecyclerView.setAdapter(adapter);
        mPagingRecyclerView.addItemDecoration(new NLRecyclerViewDivider(getResources().getDimensionPixelSize(R.dimen.common_recycle_view_item_divider)));

        // Paging starts with "more" set; the footer indicator stays hidden until loadNextPage
        // shows it.
        mPagingRecyclerView.setPagingEnabled(true);
        mPagingRecyclerView.setMore(true);
        loadingIndicator = getActivity().getLayoutInflater().inflate(R.layout.comp_more_page_loading, mPagingRecyclerView, false);
        loadingIndicator.setVisibility(View.GONE);
        mPagingRecyclerView.setIndicator(loadingIndicator);

        // Reaching the list end calls loadNextPage, and a pull-to-refresh calls refreshPrograms.
        mPagingRecyclerView.setOnPagingRequestedListener(this::loadNextPage);
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshPrograms);
    }

    /**
     * Leaves pageNumber alone: it holds the last page received, so loadPrograms asks for the next
     * one.
     */
    final void loadNextPage() {
        loadingHelper.showContent();
        loadingIndicator.setVisibility(View.VISIBLE);
        loadPrograms();
    }

    final void refreshPrograms() {
        loadingHelper.showContent();
        // Resetting to 0 makes the request ask for page 1, which replaces the list when it
        // arrives; the old items stay visible until then.
        pageNumber = 0;
        loadingIndicator.setVisibility(View.GONE);
        loadPrograms();
    }

    //去进行二级目录的加载
    private void loadSubCategories() {
        if (subCategoryPresenter == null) {
            subCategoryPresenter = new OnDemandSubCategoryPresenter(this);
        }

        // The progress state appears only for an empty list, as after resetPrograms in
        // setCategory.
        if (adapter.getItemCount() == 0) {
            loadingHelper.showProgress();
        }
        subCategoryPresenter.loadSubCategory(category.getSeoName());
    }

    /**
     * Hands the adapter a fresh empty list rather than the cleared programs list; programs is
     * reassigned when page 1 arrives.
     */
    public void resetPrograms() {
        pageNumber = 0;
        programs.clear();
        adapter.setPrograms(new ArrayList<UIProgram>());
    }

    public void loadPrograms() {
        // The sub-category wins over the category; if both are null, the request uses an empty seo
        // name.
        String seoName = "";
        if (category != null) {
            seoName = category.getSeoName();
        }
        if (subCategory != null) {
            seoName = subCategory.getSeoName();
        }

        if (programPresenter == null) {
            programPresenter = new OnDemandProgramPresenter(this);
        }
        // Pages are 1-based: after page 2 has arrived, pageNumber is 2 and page 3 is requested.
        programPresenter.loadPrograms(seoName, pageNumber + 1);

        //初始埋点
        if (adapter.getItemCount() == 0) {
            // An empty list means a new list is starting, so progress shows and tracking starts
            // before the response arrives.
            loadingHelper.showProgress();
            page = createTrackingPage();
        }
    }

    @Override
    public void onProgramsLoaded(List<NLSProgram> nlsPrograms, NLSProgramPaging nlsProgramPaging) {
        // Responses that arrive after detaching are ignored.
        if (isDetached()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // A null paging object counts as a failed response; the no-data state appears only if
        // nothing is on screen, so existing items are kept.
        if (nlsProgramPaging == null) {
            //返回的分页为空，响应失败
            if (adapter != null && adapter.getItemCount() == 0) {
                loadingHelper.showNoData();
            }
            return;
        }

        if (nlsPrograms == null) {
            nlsPrograms = new ArrayList<>();
        }

        // An empty page is treated as no data, and the list is left as it was.
        if (nlsPrograms.size() == 0) {
            //返回的节目为0，认为无数据
            if (adapter != null && adapter.getItemCount() == 0) {
                loadingHelper.showNoData();
            }
            return;
        }

        //将NLSProgram 转换为UIProgram
        List<UIProgram> uiPrograms = toUiPrograms(nlsPrograms);
        // toUiPrograms returns null only for empty input, which is already excluded here.
        if (uiPrograms == null) {
            uiPrograms = new ArrayList<>();
        }

        // State changes only for a positive page number; otherwise the current programs are pushed
        // to the adapter unchanged.
        if (nlsProgramPaging != null && nlsProgramPaging.getPageNumber() > 0) {
            pageNumber = nlsProgramPaging.getPageNumber();
            if (pageNumber == 1) {
                // Page 1 replaces the list by taking uiPrograms as the new backing list, and later
                // pages are appended to it.
                programs = uiPrograms;
            } else {
                programs.addAll(uiPrograms);
            }

            //分页加载的处理
            // The page has arrived, so a later scroll may ask for the next one; a new list (another
            // category or a refresh) pages again until its last page.
            mPagingRecyclerView.setLoading(false);
            // On the last page (for example 5 of 5) paging stops and the footer is hidden;
            // otherwise a later scroll may request the next page.
            if (nlsProgramPaging.getPageNumber() == nlsProgramPaging.getTotalPages()) {
                mPagingRecyclerView.setMore(false);
                loadingIndicator.setVisibility(View.GONE);
            } else {
                mPagingRecyclerView.setMore(true);
            }
        }

        adapter.setPrograms(programs);
        notifyAdapter();
        loadingHelper.showContent();
    }

    @Override
    public void onError(VolleyError error) {
        // The refresh spinner, paging flag and footer are all reset so the user can retry.
        // Tracking still starts if it has not already.
        if (isDetached()) {
            return;
        }

        mSwipeRefreshLayout.setRefreshing(false);
        mPagingRecyclerView.setLoading(false);
        loadingIndicator.setVisibility(View.GONE);
        loadingHelper.showError(error);

        //失败时也开始页面跟踪
        if (page == null) {
            page = createTrackingPage();
        }
    }

    @Override
    public void onSubCategoryLoaded(NLSCategoryProgramsResponse response) {
        if (isDetached()) {
            return;
        }

        // With no sub-categories the response already holds the category's first page, so it goes
        // straight to onProgramsLoaded without a second request.
        if (response.getSubCategories() == null || response.getSubCategories().size() == 0) {
            //没有二级目录
            mSecondCategoryNameLayout.setVisibility(View.GONE);
            //接着显示返回的节目
            onProgramsLoaded(response.getPrograms(), response.getPaging());
            //开始页面跟踪
            page = createTrackingPage();
        } else {
            //有二级目录，显示目录并加载第一个二级目录的节目
            showSubCategories(response.getSubCategories());
        }
    }


    /**
     * The caller has already checked that the list is non-empty; the first entry becomes the
     * selection and its programs load at once.
     */
    public void showSubCategories(List<NLSCategory> categories) {
        subCategory = categories.get(0);
        loadPrograms();
        mSecondCategoryNameLayout.setVisibility(View.VISIBLE);
        mSecondCategoryName.setText(subCategory.getName());
        setUpPopupWindow(categories);
        // Each tap on the sub-category label opens the popup for this list.
        mSecondCategoryNameLayout.setOnClickListener(v -> onSecondCategoryClick(categories, v));
    }

    private void onSecondCategoryClick(List categories, View v) {
        showSubCategoryPopup(categories);
        // The label stays purple while the popup is open; the popup's dismiss listener sets it
        // back to black.
        mSecondCategoryName.setTextColor(getResources().getColor(R.color.common_purple));
    }

    /**
     * 弹出二级分类
     */
    private void showSubCategoryPopup(List<NLSCategory> categories) {
        // Converts a 50dp offset to pixels for the popup's top edge.
        int topMargin = DensityUtil.dip2px(getActivity(), 50F);
        int popupWidth;
        int leftMargin;
        // A tablet popup spans the full width from x 0. A phone popup is 30% wide and starts 35%
        // across; on a 1080px screen that is 324px wide at x 378.
        if (tabletLayout) {
            popupWidth = displayMetrics.widthPixels;
            leftMargin = 0;
        } else {
            leftMargin = Math.round(displayMetrics.widthPixels * 0.35F);
            popupWidth = Math.round(displayMetrics.widthPixels * 0.3F);
        }
        int anchorTop[] = {0, 0};
        mSecondCategoryNameLayout.getLocationOnScreen(anchorTop);
        // The popup starts 50dp below the label's top on screen and runs to the bottom. With the
        // label at y 200, 50dp as 150px and a 1920px screen, it is 1570px tall.
        anchorTop[1] = anchorTop[1] + topMargin;
        int popupHeight = displayMetrics.heightPixels - anchorTop[1];
        popupWindowHelper.show(mSecondCategoryNameLayout, popupWidth, popupHeight, leftMargin, 0, categories);
    }

    /**
     * 初始化pop
     */
    private void setUpPopupWindow(List<NLSCategory> categories) {
        boolean tabletLayout = this.tabletLayout;
        popupWindowHelper = new NLPopupWindowHelper(getActivity(), tabletLayout);
        // Dismissing the popup by any route restores the label colour.
        popupWindowHelper.setOnDismissListener(() -> resetSecondCategoryColor());
        popupWindowHelper.setOnCategoryClickListener(category -> onSubCategorySelected(category));
    }

    final void resetSecondCategoryColor() {
        mSecondCategoryName.setTextColor(getResources().getColor(R.color.common_black));
    }

    /**
     * 选择了某个二级目录
     */
    private void onSubCategorySelected(NLSCategory category) {
        if (popupWindowHelper != null) {
            // Choosing the current sub-category only closes the popup. A different one stops the
            // old tracking, clears the list and loads page 1, which starts new tracking.
            if (subCategory != null && !subCategory.getId().equals(category.getId())) {
                releasePage();

                resetPrograms();
                this.subCategory = category;
                mSecondCategoryName.setText(subCategory.getName());
                loadPrograms();
            }
            popupWindowHelper.dismiss();
        }
    }

    /*****
     * 更新大分类
     *****/
    public void setCategory(NLSCategory category) {
        // Ids are compared, so passing the current category again does nothing; the fragment's own
        // category must already be set.
        if (category != null && !category.getId().equals(this.category.getId())) {
            releasePage();
            this.category = category;
            // Clears the sub-category selection and hides its label before the new category's
            // sub-categories are requested.
            subCategory = null;
            mSecondCategoryNameLayout.setVisibility(View.GONE);
            mSecondCategoryName.setText("");

            resetPrograms();
            loadSubCategories();
        }
    }

    /******
     * 跟踪相关
     ******/

    private NLTPage createTrackingPage() {
        // Sends the START event, then builds the page path: on-demand root, then the category,
        // then the sub-category if one is selected.
        NLTracking.getInstance().trackPage(buildTrackingParams(true));
        NLTPage root = NLTPage.onDemand();
        root.pushPage(describeCategory(false, category));
        if (subCategory != null) {
            root.pushPage(describeCategory(true, subCategory));
        }
        return root;
    }

    @Override
    protected void releasePage() {
        // STOP is sent only when a page was started, and page is nulled so each START gets one
        // STOP.
        if (page != null) {
            NLTracking.getInstance().trackPage(buildTrackingParams(false));
            page = null;
        }
    }

    private NLTrackingPageParams buildTrackingParams(boolean start) {
        String trackingId, trackingName, tag;
        String action = start ? "START" : "STOP";

        // Without a sub-category the tag is "Category". With one, the tag is the category
        // description plus "/SubCategory", for example "Category: 12 Movies/SubCategory".
        if (subCategory == null) {
            tag = "Category";
            trackingId = category.getId();
            trackingName = category.getName();
        } else {
            tag = describeCategory(false, category) + "/" + "SubCategory";
            trackingId = subCategory.getId();
            trackingName = subCategory.getName();
        }

        NLTrackingPageParams params = new NLTrackingPageParams(tag, action, "OnDemand");
        params.putString("id", trackingId);
        params.putString("name", trackingName);
        return params;
    }

    private String describeCategory(boolean sub, NLSCategory category) {
        // Yields text such as "SubCategory: 7 Drama" for id 7 and name Drama.
        StringBuilder builder = new StringBuilder(sub ? "SubCategory" : "Category");
        builder.append(":");
        builder.append(" ");
        builder.append(category.getId());
        builder.append(" ");
        builder.append(category.getName());
        return builder.toString();
    }

    /******
     * 其他
     ******/
    private List<UIProgram> toUiPrograms(List<NLSProgram> nlsPrograms) {
        // Returns null rather than an empty list for null or empty input, so callers must check
        // for it.
        if (nlsPrograms == null || nlsPrograms.isEmpty()) {
            return null;
        }

        List<UIProgram> uiPrograms = new ArrayList<UIProgram>(nlsPrograms.size());
        for (NLSProgram nlsProgram : nlsPrograms) {
            uiPrograms.add(new UIProgram(nlsProgram, tabletLayout));
        }

        return uiPrograms;
    }

    @Override
    protected void refreshContent() {
        // Redraws only when there are items to redraw.
        if (adapter != null && adapter.getItemCount() > 0) {
            notifyAdapter();
        }
    }

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
