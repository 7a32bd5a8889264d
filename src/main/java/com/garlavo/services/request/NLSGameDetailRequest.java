/*
 * Fetches one game's detail with a GET over plain HTTP and can also ask for purchase and download
 * data. getMethodName appends the seo name to "/game" when one is set, and getDefaultParams adds
 * only the options that are set. parseGameDetail maps the JSON onto NLSGameDetailResponse, then
 * passes the same raw JSON to the response's parseDetail for a second pass.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70018 game item detail
 */
public class NLSGameDetailRequest extends NLSAbsRequest {

    private String extId;
    private boolean purchases;
    private boolean downloads;
    private String seoName;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseGameDetail(json);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();

        // Every parameter here is optional: a null or empty extid is left out, and each flag
        // appears only as "true", never as "false".
        if (!TextUtils.isEmpty(extId)) {
            params.put("extid", extId);
        }
        if (purchases) {
            params.put("purchases", "true");
        }
        if (downloads) {
            params.put("downloads", "true");
        }
        return params;
    }

    @Override
    public String getMethodName() {
        // Example: seoName "abc" gives "/game/abc", while null or "" falls back to plain "/game".
        if (!TextUtils.isEmpty(seoName)) {
            return "/game/" + seoName;
        } else {
            return "/game";
        }
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    public NLSGameDetailResponse parseGameDetail(String json) throws ParserException {
        NLSGameDetailResponse response = NLSParseUtil.parse(json, NLSGameDetailResponse.class);
        // The response is filled twice, first by the generic parser and then by parseDetail
        // reading the same unmodified string.
        response.parseDetail(json);
        return response;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSGameDetailRequest{")
                .append("seoName='").append(seoName).append('\'')
                .append(", purchases=").append(purchases)
                .append(", downloads=").append(downloads)
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70018";
    }
}
