/*
 * Fetches the account's subscriptions from "/account/subscriptions" and parses the JSON into an
 * NLSSubscriptionsResponse, with parseResponse delegating to the typed parser.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSSubscriptionsRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseSubscriptionsResponse(json);
    }

    public NLSSubscriptionsResponse parseSubscriptionsResponse(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSSubscriptionsResponse.class);
    }

    @Override
    public String getMethodName() {
        return "/account/subscriptions";
    }

    /**
     * Returns null rather than an empty map, so any reader of getDefaultParams must accept null.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        return null;
    }

    @Override
    public String getCode() {
        return "70046";
    }

    /**
     * Returning false opts this call out of POST.
     */
    @Override
    public boolean isUsePost() {
        return false;
    }
}
