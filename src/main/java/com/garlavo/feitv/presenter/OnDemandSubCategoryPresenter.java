/*
 * Loads the first page of a sub-category's programs by SEO URL name through a VideosDAO. It hands
 * the whole response to the view. Callbacks that arrive after destroy() are ignored.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.feitv.ui.passiveview.OnDemandSubCategoryView;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

public class OnDemandSubCategoryPresenter extends BasePresenter {

    private OnDemandSubCategoryView view;
    private VideosDAO dao;

    public OnDemandSubCategoryPresenter(OnDemandSubCategoryView view) {
        dao = new VideosDAO();
        this.view = view;
    }

    public void loadSubCategory(String urlName) {
        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest(urlName);
        // Always page 1, with the size from AssistUtil. Later pages come from another loader.
        request.setPageNumber(1);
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
            public void onResponse(NLSCategoryProgramsResponse response) {
                if (view == null) {
                    return;
                }
                // A null response reaches the view as onError(null), and an error callback passes
                // the Volley error through.
                if (response == null) {
                    view.onError(null);
                } else {
                    view.onSubCategoryLoaded(response);
                }
            }
        };
        dao.getCategoryPrograms(request, listener);
    }

    /**
     * After this the dao and view are null, so loadSubCategory() would fail with a
     * NullPointerException on dao.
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
