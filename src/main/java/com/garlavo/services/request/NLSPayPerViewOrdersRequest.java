/*
 * Fetches the account's pay-per-view orders from "/account/videos" and sends no parameters of its
 * own. parseOrders rewrites the reply text through wrapOrders before mapping it onto
 * NLSPayPerViewOrdersResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

/**
 * 70028 get account videos
 */
public class NLSPayPerViewOrdersRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseOrders(json);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return Collections.emptyMap();
    }

    public NLSPayPerViewOrdersResponse parseOrders(String json) throws ParserException {
        // The wrapping has to come before parsing, so that the array lands in the response's
        // orders field and is not parsed at the top level.
        return NLSParseUtil.parse(wrapOrders(json), NLSPayPerViewOrdersResponse.class);
    }

    // the response is a bare array, wrap it into an object with an "orders" field
    private String wrapOrders(String json) {
        // Example: a reply "[{...}]" becomes "{orders:[{...}]}".
        return "{orders:" + json + "}";
    }

    @Override
    public String getCode() {
        return "70028";
    }

    @Override
    public String getMethodName() {
        return "/account/videos";
    }
}
