/*
 * Reads the account profile with a GET to "/account/profile". It sends no parameters of its own
 * and maps the JSON onto NLSMyProfileResponse through parseProfile.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

/**
 * 70026 /account/profile myProfile
 */
public class NLSMyProfileRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseProfile(json);
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // An immutable empty map, so any attempt to add parameters to it throws
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }

    public NLSMyProfileResponse parseProfile(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSMyProfileResponse.class);
    }

    @Override
    public String getCode() {
        return "70026";
    }

    @Override
    public String getMethodName() {
        return "/account/profile";
    }
}
