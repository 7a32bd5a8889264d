/*
 * Lists programs from "/service/latest" when no seoName is set, or from "/category/" plus seoName
 * when one is, and parses both into NLSCategoryProgramsResponse. Page size, page number and sort
 * options apply only to the category form.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSWhatsNewRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {
    private String seoName;
    /**
     * Integer.MIN_VALUE marks page size and page number as unset, and neither is sent until it is
     * set above zero.
     */
    private int pageSize = Integer.MIN_VALUE;
    private int pageNumber = Integer.MIN_VALUE;
    private String sort;

    @Override
    public Map<String, String> getDefaultParams() {
        // With an empty seoName the map stays empty, so ps, pn and sort never reach the latest
        // path. For example, seoName "drama" with pageSize 20 and pageNumber 0 gives {ps=20} on
        // "/category/drama".
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(seoName)) {
            if (pageSize > 0) {
                result.put("ps", String.valueOf(pageSize));
            }
            if (pageNumber > 0) {
                result.put("pn", String.valueOf(pageNumber));
            }

            if (!TextUtils.isEmpty(sort)) {
                result.put("sort", sort);
            }
        }

        return result;
    }

    @Override
    public String getMethodName() {
        if (TextUtils.isEmpty(seoName)) {
            return "/service/latest";
        } else {
            return "/category/" + seoName;
        }
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String toString() {
        return "NLSWhatsNewRequest{" +
                "seoName='" + seoName + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70049";
    }
}
