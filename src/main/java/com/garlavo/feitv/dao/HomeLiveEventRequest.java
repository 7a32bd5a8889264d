/*
 * Describes a content request for one category's live events, parsed into NLSLiveEventsResponse,
 * with no default parameters.
 */
package com.garlavo.feitv.dao;

import com.garlavo.services.request.NLSContentRequest;
import com.garlavo.services.response.NLSLiveEventsResponse;

import java.util.Map;

public class HomeLiveEventRequest extends NLSContentRequest<NLSLiveEventsResponse>
{
    private final String category;

    public HomeLiveEventRequest(String category)
    {
        this.category = category;
    }

    @Override
    public Class<NLSLiveEventsResponse> getResponseClass()
    {
        return NLSLiveEventsResponse.class;
    }

    @Override
    public String getMethodName()
    {
        // The category is appended as is, so "soccer" gives "/category/soccer" and a null category
        // gives "/category/null".
        return "/category" + "/" + category;
    }

    @Override
    public Map<String, String> getDefaultParams()
    {
        return null;
    }
}
