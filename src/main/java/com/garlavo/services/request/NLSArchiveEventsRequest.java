/*
 * Builds a GET request for archived events with optional year, paging and sort filters, parsed
 * into NLSArchiveEventsResponse by the content-request base.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSArchiveEventsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSArchiveEventsRequest extends NLSContentRequest<NLSArchiveEventsResponse> {

    /**
     * Integer.MIN_VALUE marks an unset number; since only positive values are sent, the sentinel
     * never reaches the query.
     */
    private int year = Integer.MIN_VALUE;
    private int pageSize = Integer.MIN_VALUE;
    private int pageNumber = Integer.MIN_VALUE;
    private String sort;

    @Override
    public String getCode() {
        return "70003";
    }

    @Override
    public Map<String, String> getDefaultParams() {

        Map<String, String> params = new HashMap<String, String>();

        // Zero and negatives are dropped too, so year 0 or pageSize -1 sends nothing, while
        // pageSize 20 is sent as ps=20.
        if(year > 0) {
            params.put("year", String.valueOf(year));
        }

        if(pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }

        if(pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }

        // A null or empty sort is omitted.
        if(!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }

        return params;
    }

    @Override
    public String getMethodName() {
        return "/archives";
    }

    @Override
    public Class<NLSArchiveEventsResponse> getResponseClass() {
        return NLSArchiveEventsResponse.class;
    }

    @Override
    public String toString() {
        return "NLSArchiveEventsRequest{" +
                "year=" + year +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                '}';
    }
}
