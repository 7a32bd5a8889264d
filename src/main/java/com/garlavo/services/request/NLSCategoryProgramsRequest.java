/*
 * Requests the programs of a category as a GET over plain HTTP, with optional id, paging and sort
 * parameters, and picks the request path from an optional SEO name. Setters fill the fields before
 * the request is sent; the reply is parsed into NLSCategoryProgramsResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    /**
     * Both default to 0, which getDefaultParams treats as unset.
     */
    private int pageSize;
    private int pageNumber;

    private String id;
    private String sort;
    private String seoName;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public String getCode() {
        return "70006";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if(!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // Only positive sizes and numbers are sent: pageSize 0 or -5 adds nothing, pageNumber 2
        // adds pn=2.
        if(pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }

        if(pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }

        if(!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        // A non-empty seoName is appended to the path, so "news" gives "/category/news"; otherwise
        // the plain "/category" path is used.
        return !TextUtils.isEmpty(seoName)? "/category/" + seoName: "/category";
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String toString() {
        return "NLSCategoryProgramsRequest{" +
                "id='" + id + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                ", seoName='" + seoName + '\'' +
                '}';
    }
}
