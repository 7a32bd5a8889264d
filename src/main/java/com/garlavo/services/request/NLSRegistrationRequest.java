/*
 * Registration request that delegates its email, username, parameters, method name and string form
 * unchanged to NLSAbsRegisterRequest. It adds only its own request code and parsing of the reply
 * into an NLSRegistrationResponse through NLSParseUtil, and parseResponse routes to that parser.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * The request for the registration.
 * <p/>
 */
public class NLSRegistrationRequest extends NLSAbsRegisterRequest {

    @Override
    public String getEmail() {
        return super.getEmail();
    }

    @Override
    public String getUsername() {
        return super.getUsername();
    }

    @Override
    public Map getDefaultParams() {
        // The parameters are exactly those of the parent class, and nothing is added here.
        return super.getDefaultParams();
    }

    @Override
    public String getMethodName() {
        return super.getMethodName();
    }

    @Override
    public NLSResponse parseResponse(final String response) throws ParserException {
        return parseRegistrationResponse(response);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Parse the response from {@link #parseResponse(String)}.
     *
     * @param response The response body.
     * @return The parsed {@link NLSRegistrationResponse}.
     */
    public NLSRegistrationResponse parseRegistrationResponse(final String response) throws ParserException {
        // Any ParserException from NLSParseUtil passes straight up to the caller.
        return NLSParseUtil.parse(response, NLSRegistrationResponse.class);
    }

    @Override
    public String getCode() {
        return "70037";
    }

}
