/*
 * Ends the current account session. It sends no parameters of its own to "/service/logout" over
 * HTTPS and maps the reply onto NLSEndSessionResponse through parseLogout.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * 70016 account logout
 */
public class NLSEndSessionRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseLogout(json);
    }

    @Override
    public String getCode() {
        return "70016";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Returns null rather than an empty map, unlike the parameterless requests here that
        // return Collections.emptyMap().
        return null;
    }

    @Override
    public String getMethodName() {
        return "/service/logout";
    }

    @Override
    public boolean isUseHttps() {
        return true;
    }

    public NLSEndSessionResponse parseLogout(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSEndSessionResponse.class);
    }
}
