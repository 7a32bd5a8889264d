package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The request for the reset password.
 * <p/>
 */
public class NLSResetPasswordRequest extends NLSAbsRequest {

    /**
     * User's username.
     */
    private String username;

    @Override
    public NLSResponse parseResponse(final String response) throws ParserException {
        return parseResetPasswordResponse(response);
    }

    /**
     * Create the {@link NLSResetPasswordRequest} instance.
     *
     * @param username Username.
     */
    public NLSResetPasswordRequest(String username) {
        // The only place in this class where username is set. It is sent exactly as given.
        this.username = username;
    }

    /**
     * Parse the response from {@link #parseResponse(String)}.
     *
     * @param response The response body.
     * @return The parsed {@link NLSResetPasswordResponse}.
     */
    public NLSResetPasswordResponse parseResetPasswordResponse(final String response) throws ParserException {
        return NLSParseUtil.parse(response, NLSResetPasswordResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        // Put even when null or empty, unlike the optional params of other requests. This key is
        // the whole request body.
        paramMap.put("username", this.username);
        return paramMap;
    }

    @Override
    public String toString() {
        return "NLSResetPasswordRequest{" +
                "username='" + username + '\'' +
                '}';
    }

    /**
     * The code of the reset-password request.
     *
     * @return The code of the request.
     */
    @Override
    public String getCode() {
        // Each request class in this package returns its own code.
        return "70039";
    }

    /**
     * The method name of the reset-password request.
     *
     * @return The method name of the request.
     */
    @Override
    public String getMethodName() {
        return "/service/sendresetpassword";
    }

    /**
     * Not use HTTPS by default.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }
}
