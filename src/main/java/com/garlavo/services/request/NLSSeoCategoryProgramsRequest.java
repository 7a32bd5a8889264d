package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns the programs of the category with the given SEO name.
 * Deprecated.
 * <p/>
 */
@Deprecated
public class NLSSeoCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    /**
     * Integer.MIN_VALUE marks page size and page number as unset. getDefaultParams sends them only
     * when > 0, so 0 and negative values are dropped too.
     */
    public NLSSeoCategoryProgramsRequest(String seoName) {
        this.pageSize = Integer.MIN_VALUE;
        this.pageNumber = Integer.MIN_VALUE;
        this.seoName = seoName;
    }

    /**
     * The amount of results to return (Programs per page).
     */
    private int pageSize;

    /**
     * The page of results to return, based on the page size.
     */
    private int pageNumber;

    /**
     * The seo name of category.
     */
    private String seoName;

    /**
     * The fields and sort order in which to sort the list of programs the search returns.
     */
    private String sort;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        if (this.pageSize > 0) {
            paramMap.put("ps", String.valueOf(this.pageSize));
        }
        if (this.pageNumber > 0) {
            paramMap.put("pn", String.valueOf(this.pageNumber));
        }
        if (!TextUtils.isEmpty(this.sort)) {
            // The key here is sort, while the search request uses s for the same kind of value.
            paramMap.put("sort", this.sort);
        }
        return paramMap;
    }

    @Override
    public String getMethodName() {
        // seoName is appended as is, with no escaping. "nba" gives "/category/nba", and a null
        // name gives "/category/null".
        return new StringBuilder().append("/category/").append(seoName).toString();
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String toString() {
        return "NLSSeoCategoryProgramsRequest{" +
                "seoName='" + seoName + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        // Each request class in this package returns its own code.
        return "70043";
    }
}
