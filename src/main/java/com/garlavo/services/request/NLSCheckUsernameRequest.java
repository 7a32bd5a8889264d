/*
 * Sends a username check request over plain HTTP to the check-username path and parses the reply
 * into NLSCheckUsernameResponse. setUsername should be called before the parameters are built,
 * since the username is the only default parameter.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSCheckUsernameRequest extends NLSAbsRequest {

    private String username;

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getCode() {
        return "70010";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();

        // Put without an emptiness check, unlike most requests here, so an unset username goes
        // into the map as a null value.
        params.put("username", username);

        return params;
    }

    @Override
    public String getMethodName() {
        return "/service/checkusername";
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {

        // Delegates to parseCheckUsernameResponse, which returns the same result typed as
        // NLSCheckUsernameResponse.
        return parseCheckUsernameResponse(resultString);
    }

    /**
     * Deal with the http response and return result.
     *
     * @param resultString The content the http response.
     * @return NLSCheckUsernameResponse instance.
     */
    public NLSCheckUsernameResponse parseCheckUsernameResponse(String resultString) throws ParserException {
        NLSCheckUsernameResponse response;
        response = NLSParseUtil.parse(resultString, NLSCheckUsernameResponse.class);
        return response;
    }

    @Override
    public String toString() {
        return "NLSCheckUsernameRequest{" +
                "username='" + username + '\'' +
                '}';
    }
}
