/*
 * Sends video search, category-program and video-detail requests through the queue inherited from
 * BaseDAO. Each is wrapped in a BaseNLServiceRequest whose success and error listener are both the
 * VolleyListener passed in. Results come back only through that listener.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.request.NLSSearchRequest;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.request.NLSVideoDetailRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSSearchResponse;

public class VideosDAO extends BaseDAO {

    public void searchVideos(NLSSearchRequest request, VolleyListener<NLSSearchResponse> l) {
        BaseNLServiceRequest<NLSSearchResponse> searchRequest = new BaseNLServiceRequest<>(request, l, l);
        addRequest(searchRequest);
    }

    public void getCategoryPrograms(NLSSeoCategoryProgramsRequest request, VolleyListener<NLSCategoryProgramsResponse> l) {
        BaseNLServiceRequest<NLSCategoryProgramsResponse> searchRequest = new BaseNLServiceRequest<>(request, l, l);
        addRequest(searchRequest);
    }

    public void getVideoDetail(String urlName, VolleyListener<NLSProgramDetailsResponse> l) {
        // Only the URL name is needed from the caller; the detail request is built here.
        NLSVideoDetailRequest request = new NLSVideoDetailRequest(urlName);
        BaseNLServiceRequest<NLSProgramDetailsResponse> videoDetailRequest = new BaseNLServiceRequest<>(request, l, l);
        addRequest(videoDetailRequest);
    }

    /**
     * refresh only cancels pending requests and issues none, so callers must request data again
     * afterwards.
     */
    public void refresh() {
        cancelAll();
    }
}
