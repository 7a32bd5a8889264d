/*
 * Runs paged program searches through VideosDAO and passes the results or errors to a
 * SearchProgramView. destroy detaches the view, so responses that arrive later are ignored.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.feitv.ui.passiveview.SearchProgramView;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.services.request.NLSSearchRequest;
import com.garlavo.services.response.NLSSearchResponse;

public class SearchProgramPresenter extends BasePresenter
{
    private VideosDAO videosDao;
    private SearchProgramView view;

    public SearchProgramPresenter(SearchProgramView view)
    {
        videosDao = new VideosDAO();
        this.view = view;
    }

    public void search(String param, int pageIndex)
    {
        NLSSearchRequest request = new NLSSearchRequest();
        request.setParam(param);
        request.setPageNumber(pageIndex);
        // Each request asks for the page at pageIndex, using the page size from AssistUtil.
        request.setPageSize(AssistUtil.getSearchPageSize());

        VolleyListener callback = new VolleyListener<NLSSearchResponse>()
        {
            @Override
            public void onError(VolleyError error)
            {
                // view is null after destroy, so late callbacks are dropped.
                if (view == null)
                {
                    return;
                }

                view.onError(error);
            }

            @Override
            public void onResponse(NLSSearchResponse response)
            {
                if (view == null)
                {
                    return;
                }

                if (response == null)
                {
                    // A null response reaches the view as an error with a null VolleyError.
                    onError(null);
                }
                else
                {
                    view.onSearchResult(response);
                }
            }
        };
        videosDao.searchVideos(request, callback);
    }

    @Override
    public void destroy()
    {
        super.destroy();

        // videosDao is null after destroy, so search must not be called again.
        if (videosDao != null)
        {
            videosDao.refresh();
            videosDao = null;
        }

        view = null;
    }
}
