package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSSearchResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Allows searching for programs by supplied key words.
 * <p/>
 */
public class NLSSearchRequest extends NLSContentRequest<NLSSearchResponse> {
    /**
     * TYPE_NONE defaults to 0, so it passes the type >= 0 check and is sent as type=0.
     */
    public static int TYPE_NONE;
    public static int TYPE_PROGRAM = 1;
    public static int TYPE_EPISODE = 2;
    public static int TYPE_CLIP = 3;
    public static int TYPE_GAME = 4;
    public static int TYPE_NEWS = 5;

    /**
     * Indicate the type of search; only sent when not negative.
     */
    private int type;

    /**
     * Filter results for 'fq' that is 'q', specifies 'q' to search for.
     */
    private String fq;

    /**
     * The complex search string
     */
    private String param;

    /**
     * The category to search in.
     */
    private String cid;

    /**
     * The sport to search in.
     */
    private String sid;

    /**
     * The league to search in.
     */
    private String lid;

    /**
     * The number of days from today that the results should be filtered by (today being the first day)
     */
    private String days;

    /**
     * The minimum date for inclusion in the search results
     */
    private String minDate;

    /**
     * The maximum date for inclusion in the search results
     */
    private String maxDate;

    /**
     * The amount of results to return (per page).
     */
    private int pageSize;

    /**
     * The page of results to return, based on the page size.
     */
    private int pageNumber;

    /**
     * The fields and sort order in which to sort the list of programs the search returns.
     */
    private String sort;

    public NLSSearchRequest() {
        // Integer.MIN_VALUE marks type, page size and page number as unset. type is sent when >=
        // 0, but ps and pn only when > 0, so a page size or page number of 0 is never sent.
        this.type = Integer.MIN_VALUE;
        this.pageSize = Integer.MIN_VALUE;
        this.pageNumber = Integer.MIN_VALUE;
    }

    /**
     * The complex search string
     *
     * @param param The complex search string
     */
    public void setParam(String param) {
        this.param = param;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        // A type of 0 is sent. Only negative values, including the unset marker, are left out.
        if (type >= 0) {
            paramMap.put("type", String.valueOf(type));
        }
        if (!TextUtils.isEmpty(fq)) {
            paramMap.put("fq", fq);
        }
        if (!TextUtils.isEmpty(cid)) {
            paramMap.put("cid", cid);
        }
        if (!TextUtils.isEmpty(sid)) {
            paramMap.put("sid", sid);
        }
        if (!TextUtils.isEmpty(lid)) {
            paramMap.put("lid", lid);
        }
        if (!TextUtils.isEmpty(days)) {
            paramMap.put("days", days);
        }
        if (!TextUtils.isEmpty(minDate)) {
            paramMap.put("mindate", minDate);
        }
        if (!TextUtils.isEmpty(this.maxDate)) {
            paramMap.put("maxdate", this.maxDate);
        }
        // Sent alongside fq when both are set. Neither one replaces the other.
        if (!TextUtils.isEmpty(this.param)) {
            paramMap.put("param", this.param);
        }
        if (this.pageSize > 0) {
            paramMap.put("ps", String.valueOf(this.pageSize));
        }
        if (this.pageNumber > 0) {
            paramMap.put("pn", String.valueOf(this.pageNumber));
        }
        if (!TextUtils.isEmpty(this.sort)) {
            // The sort order goes out as s here, while the SEO category request sends it as sort.
            paramMap.put("s", this.sort);
        }
        return paramMap;
    }

    @Override
    public Class<NLSSearchResponse> getResponseClass() {
        return NLSSearchResponse.class;
    }

    @Override
    public String toString() {
        return "NLS" +
                "SearchRequest{" +
                "fq='" + fq + '\'' +
                ", param='" + param + '\'' +
                ", type=" + type +
                ", cid='" + cid + '\'' +
                ", sid='" + sid + '\'' +
                ", lid='" + lid + '\'' +
                ", days='" + days + '\'' +
                ", mindate='" + minDate + '\'' +
                ", maxdate='" + maxDate + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", s='" + sort + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        // Each request class in this package returns its own code.
        return "70041";
    }

    @Override
    public String getMethodName() {
        return "/search";
    }
}
