/*
 * Shows paged program search results in a grid. searchKeyword or submitSearch clears the earlier
 * results, stores the keyword and asks a lazily created SearchProgramPresenter for page pageNumber
 * + 1. The presenter reports back through programView. programView records the page number the
 * server returned, replaces or extends the programs list, and tells the paging recycler view
 * whether more pages remain. When the list scrolls near its end, the recycler view calls retry,
 * which requests the next page for the same keyword. Item clicks go to the host's
 * CommonFragmentCallback, which is held only between onAttach and onDetach.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.presenter.SearchProgramPresenter;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.passiveview.SearchProgramView;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.adapter.SearchRecyclerAdapter;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.response.NLSSearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends FEITVBaseFragment
{
    /**
     * Set by SearchFragment_ViewBinding from R.id.main_content and cleared again when the binding
     * is unbound.
     */
    @BindView(R.id.main_content)
    NLPagingRecyclerView mPageRecyclerView;

    private SearchRecyclerAdapter adapter;
    private String keyword;
    /**
     * Results accumulated across pages. Its size decides whether an empty response or an error
     * replaces the content or is left to a toast.
     */
    private List<UIProgram> programs = new ArrayList<>();
    /**
     * Last page number reported by the server, 0 before any result. Each request asks for
     * pageNumber + 1, so after page 2 arrives the next paging request asks for page 3.
     */
    private int pageNumber;
    /**
     * Set from DeviceManager in initResultList. It picks 1 grid column on phones and 3 otherwise,
     * and is passed into each UIProgram.
     */
    private boolean isPhone = true;
    private LoadingViewHelper loadingHelper;
    private SearchProgramPresenter presenter;
    /**
     * Footer indicator for further pages. retry makes it VISIBLE, a result makes it INVISIBLE and
     * an error makes it GONE.
     */
    private View loadingView;
    /**
     * Obtained through getComponent in onAttach and nulled in onDetach, so item clicks after
     * detach are dropped.
     */
    private CommonFragmentCallback callback;

    public static SearchFragment newInstance()
    {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    protected void refreshContent()
    {
        // Rebinds rows only when some exist; adapter is null after onDestroyView.
        if (adapter != null && adapter.getItemCount() > 0)
            adapter.notifyDataSetChanged();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        callback = getComponent(CommonFragmentCallback.class);
    }

    @Override
    public void onDetach()
    {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initResultList must run first, since clearResults returns early while the adapter is
        // still null.
        initResultList();
        resetSearchState();
    }

    @Override
    public NLTPage createPage()
    {
        return NLTPage.search();
    }

    public void initResultList()
    {
        isPhone = DeviceManager.getInstance().isPhone();
        loadingHelper = new LoadingViewHelper(this);
        int columns = isPhone ? 1 : 3;
        adapter = new SearchRecyclerAdapter(getActivity(), videoItemListener);
        mPageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        mPageRecyclerView.setPagingEnabled(true);
        // Paging starts on with more pages assumed; programView switches setMore off once the
        // reported page equals the total page count.
        mPageRecyclerView.setMore(true);
        mPageRecyclerView.setTrigger(5);
        mPageRecyclerView.setAdapter(adapter);

        // Inflated with the recycler view as parent for layout params but not attached; the
        // recycler view shows it as its indicator instead.
        loadingView = getActivity().getLayoutInflater().inflate(R.layout.comp_more_page_loading, mPageRecyclerView, false);
        loadingView.setVisibility(View.GONE);
        mPageRecyclerView.setIndicator(loadingView);

        mPageRecyclerView.addItemDecoration(new NLRecyclerViewDivider(getResources().getDimensionPixelSize(R.dimen.common_recycle_view_item_divider)));

        // Paging requests reuse retry, so reaching the end asks for pageNumber + 1 with the stored
        // keyword.
        mPageRecyclerView.setOnPagingRequestedListener(() -> {retry();});
    }

    final void retry()
    {
        // With an empty keyword, performSearch sends nothing and only restores the main content.
        loadingHelper.showContent();
        loadingView.setVisibility(View.VISIBLE);
        performSearch(keyword);
    }

    private void resetSearchState()
    {
        clearResults();
    }

    private void clearResults()
    {
        if (adapter == null)
            return;

        // Resetting to 0 makes the next search ask for page 1, which programView treats as a
        // replacement rather than an append.
        pageNumber = 0;
        programs.clear();
        adapter.setPrograms(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    private void performSearch(String query)
    {
        // A null or empty query sends no request and just removes any overlay.
        if (TextUtils.isEmpty(query))
        {
            loadingHelper.showMainContent();
            loadingHelper.hideOverlay();
            return;
        }

        if (presenter == null)
            presenter = new SearchProgramPresenter(programView);

        // Cancelling first keeps a response for an earlier keyword or page from landing after the
        // new request is made.
        presenter.cancelRequests();
        presenter.search(query, pageNumber + 1);

        // The full-screen progress view is used only while nothing is listed; later pages rely on
        // the footer indicator.
        if (adapter.getItemCount() == 0)
            loadingHelper.showProgress();
    }

    public void searchKeyword(String keyword)
    {
        // Results are cleared before the keyword changes, so the first response lands on an empty
        // list; submitSearch follows the same order.
        resetSearchState();
        this.keyword = keyword;
        performSearch(keyword);
    }

    public void submitSearch(String text)
    {
        resetSearchState();
        keyword = text;
        performSearch(keyword);
    }

    private final SearchProgramView programView = new SearchProgramView() {
        @Override
        public void onSearchResult(NLSSearchResponse response)
        {
            // Responses that arrive after the fragment is detached are ignored.
            if (isDetached())
                return;

            loadingHelper.showContent();
            loadingView.setVisibility(View.INVISIBLE);
            mPageRecyclerView.setLoading(false);

            NLSProgramPaging paging = response.getPaging();
            List<NLSProgram> newPrograms = response.getPrograms();
            // Only an empty result with nothing listed shows the localized no-results message,
            // with the keyword passed as searchCondition. An empty later page falls through and
            // just rebinds the list.
            if ((newPrograms == null || newPrograms.size() == 0) && programs.size() == 0)
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("searchCondition", keyword);
                String message = ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.search.searcherror", params);
                loadingHelper.showMessage(message);
                return;
            }

            // Paging that is missing or has page number 0 leaves programs and pageNumber unchanged
            // and only rebinds the adapter.
            if (paging != null && paging.getPageNumber() > 0)
            {
                pageNumber = paging.getPageNumber();
                // The first page replaces the list, later pages append to it
                if (pageNumber == 1)
                    programs = toUiPrograms(newPrograms);
                else if (newPrograms != null && !newPrograms.isEmpty())
                    programs.addAll(toUiPrograms(newPrograms));

                // For example, page 3 of 3 turns paging off, while page 2 of 3 keeps it on so the
                // next scroll requests page 3.
                if (paging.getPageNumber() == paging.getTotalPages()) {
                    mPageRecyclerView.setMore(false);
                } else {
                    mPageRecyclerView.setMore(true);
                }

            }
            adapter.setPrograms(programs);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(VolleyError error)
        {
            if (isDetached())
                return;

            loadingView.setVisibility(View.GONE);
            mPageRecyclerView.setLoading(false);
            // With nothing listed, the error replaces the content; otherwise the existing results
            // stay and a short toast reports the error.
            if (programs.size() == 0)
            {
                loadingHelper.showError(error);
            } else {
                Toast.makeText(getActivity(), AssistUtil.getErrorMessage(error), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handed to the adapter in initResultList; both clicks do nothing while callback is null.
     */
    private final VideoItemListener videoItemListener = new VideoItemListener(){
        @Override
        public void onProgramClick(NLSProgram program)
        {
            if (callback != null)
                callback.onProgramSelected(program, false);
        }

        @Override
        public void onShareClick(NLSProgram program)
        {
            // Sharing goes to onProgramClicked, while a plain click goes to
            // onProgramSelected.
            if (callback != null)
                callback.onProgramClicked(program);
        }
    };

    @Override
    public void onDestroyView()
    {
        // Destroyed and dropped so that a later performSearch creates a fresh presenter bound to
        // programView.
        if (presenter != null)
        {
            presenter.destroy();
            presenter = null;
        }

        // While the adapter is null, clearResults does nothing until initResultList runs again.
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Wraps each server program in a UIProgram using the current isPhone flag, and returns null
     * rather than an empty list for null or empty input.
     */
    private List<UIProgram> toUiPrograms(List<NLSProgram> programs)
    {
        if (programs == null || programs.isEmpty())
            return null;

        List<UIProgram> result = new ArrayList<>(programs.size());
        for (NLSProgram program: programs)
            result.add(new UIProgram(program, isPhone));
        return result;
    }
}
