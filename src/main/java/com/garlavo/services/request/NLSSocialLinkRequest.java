/*
 * Sends a username and password to "/secure/authenticate" with a sociallink flag, and turns the
 * JSON reply into an NLSSocialLinkResponse through NLSParseUtil. parseResponse delegates to the
 * typed parser, so a caller holding the concrete request can skip the cast.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSSocialLinkResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSSocialLinkRequest extends NLSAbsRequest {
    private String username;
    private String password;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseSocialLinkResponse(json);
    }

    public NLSSocialLinkResponse parseSocialLinkResponse(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSSocialLinkResponse.class);
    }

    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }

    /**
     * Credentials are added only when non-empty, but "sociallink" is always set to "true", so the
     * map is never empty.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(username)) {
            result.put("username", username);
        }
        if (!TextUtils.isEmpty(password)) {
            result.put("password", password);
        }
        result.put("sociallink", "true");

        return result;
    }

    /**
     * A null password prints as null, and any other value, including an empty string, prints as
     * "****".
     */
    @Override
    public String toString() {
        return "NLSSocialLinkRequest{" +
                "username='" + username + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70045";
    }

}
