/*
 * Requests the most popular programs from "/service/popular". It reuses
 * NLSCategoryProgramsResponse as the result type handed to NLSContentRequest.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 70025 /service/popular get most popular
 */
public class NLSMostPopularRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    /**
     * -1 means no count was chosen. getDefaultParams sends "count" only for positive values, so 0
     * is also left out.
     */
    private int count = -1;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Example: count 10 becomes "count"="10", and count 0 leaves the map empty.
        if (count > 0) {
            params.put("count", String.valueOf(count));
        }
        return params;
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSMostPopularRequest{")
                .append("count=").append(count)
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70025";
    }

    @Override
    public String getMethodName() {
        return "/service/popular";
    }
}
