package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSSendActivationEmailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The request for send the activation email.
 * <p/>
 */

public class NLSSendActivationEmailRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(final String response) throws ParserException {
        return parseSendActivationEmailResponse(response);
    }

    /**
     * Parse the response from {@link #parseResponse(String)}.
     *
     * @param response The response body.
     * @return The parsed {@link NLSSendActivationEmailResponse}.
     */
    public NLSSendActivationEmailResponse parseSendActivationEmailResponse(final String response) throws ParserException {
        return NLSParseUtil.parse(response, NLSSendActivationEmailResponse.class);
    }

    /**
     * The username of the user.
     */
    private String username;
    /**
     * username is put even when null. No other params are sent.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("username", this.username);
        return paramMap;
    }

    @Override
    public String toString() {
        return "NLSSendActivationEmailRequest{" +
                "username='" + username + '\'' +
                '}';
    }

    /**
     * The code of the send-activation-email request.
     *
     * @return The code of the request.
     */
    @Override
    public String getCode() {
        // Each request class in this package returns its own code.
        return "70042";
    }

    /**
     * The method name of the send-activation-email request.
     *
     * @return The method name of the request.
     */
    @Override
    public String getMethodName() {
        // A fixed path. The username is sent as a param, not in the path.
        return "/service/sendactivation";
    }

    /**
     * Not use HTTPS by default.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }
}
