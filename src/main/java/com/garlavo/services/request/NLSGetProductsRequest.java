/*
 * Lists products from "/packages" with a GET over plain HTTP and can narrow the list to one
 * program. getDefaultParams adds "programId" only when it is set. parseResponse maps the JSON onto
 * NLSGetProductsResponse through parseProducts.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSGetProductsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70020 /packages  get the products, optionally by programId.
 */
public class NLSGetProductsRequest extends NLSAbsRequest {

    private String programId;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseProducts(json);
    }

    public NLSGetProductsResponse parseProducts(String json) throws ParserException {

        return NLSParseUtil.parse(json, NLSGetProductsResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty program id leaves the map empty, so no programId parameter is sent at
        // all.
        if (!TextUtils.isEmpty(programId)) {
            params.put("programId", programId);
        }
        return params;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSGetProductsRequest{")
                .append("programId='").append(programId).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70020";
    }

    @Override
    public String getMethodName() {
        return "/packages";
    }

    /**
     * This override and isUsePost both return false, which makes the call a GET over plain HTTP
     * whatever the base class defaults are.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }
}
