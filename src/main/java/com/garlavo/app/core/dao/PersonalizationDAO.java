/*
 * Sends personalization and program lookup requests through BaseDAO's tagged queue. Each is
 * wrapped in a BaseNLServiceRequest that reports both success and error to one listener.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.request.NLSProgramsRequest;
import com.garlavo.services.response.NLSProgramsResponse;

public class PersonalizationDAO extends BaseDAO {
    /**
     * Protected, which also gives package access, so PersonalizationRetryListener can resend a
     * request after the access token is refreshed.
     */
    protected void sendPersonalizeRequest(NLSPersonalizeRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        addRequest(new BaseNLServiceRequest(request, listener, listener));
    }

    public void fetchPrograms(String[] ids, VolleyListener<NLSProgramsResponse> listener) {
        NLSProgramsRequest request = new NLSProgramsRequest(ids);
        addRequest(new BaseNLServiceRequest(request, listener, listener));
    }
}
