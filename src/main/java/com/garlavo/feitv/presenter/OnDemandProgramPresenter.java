/*
 * Loads one page of programs for an on-demand category by SEO URL name through a VideosDAO. It
 * passes the programs and paging data to the view. Page size comes from AssistUtil, and the page
 * number comes from the caller.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.feitv.ui.passiveview.OnDemandProgramView;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

public class OnDemandProgramPresenter extends BasePresenter {

    private OnDemandProgramView view;
    private VideosDAO dao;

    public OnDemandProgramPresenter(OnDemandProgramView view) {
        dao = new VideosDAO();
        this.view = view;
    }

    /**
     * pageNum is passed through unchanged, so the caller decides which page to load.
     */
    public void loadPrograms(String urlName, int pageNum) {
        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(urlName);
        request.setPageNumber(pageNum);
        request.setPageSize(AssistUtil.getCategoryPageSize());
        VolleyListener<NLSCategoryProgramsResponse> listener = new VolleyListener<NLSCategoryProgramsResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (view == null) {
                    return;
                }
                view.onError(volleyError);
            }

            @Override
            public void onResponse(NLSCategoryProgramsResponse nlsCategoryProgramsResponse) {
                // The listener checks view for null on each callback because destroy() clears it,
                // and late responses are then dropped.
                if (view == null) {
                    return;
                }
                // A null response reaches the view as onError(null).
                if (nlsCategoryProgramsResponse == null) {
                    view.onError(null);
                } else {
                    // Paging goes along with the programs so the view can decide whether to ask
                    // for the next page.
                    view.onProgramsLoaded(nlsCategoryProgramsResponse.getPrograms(), nlsCategoryProgramsResponse.getPaging());
                }
            }
        };
        dao.getCategoryPrograms(request, listener);
    }

    /**
     * The base requests are cancelled, the dao is refreshed, and both references are dropped, so
     * loadPrograms() must not be called after this.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (dao != null) {
            dao.refresh();
        }
        dao = null;
        view = null;
    }

}
