package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The request for the session check.
 * <p/>
 */

public class NLSSessionCheckRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(final String response) throws ParserException {
        return parseSessionCheckResponse(response);
    }

    /**
     * Parse the response from {@link #parseResponse(String)}.
     *
     * @param response The response body.
     * @return The parsed {@link NLSSessionCheckResponse}.
     */
    public NLSSessionCheckResponse parseSessionCheckResponse(final String response) throws ParserException {
        return NLSParseUtil.parse(response, NLSSessionCheckResponse.class);
    }

    /**
     * The user Id.
     */
    private String uid;

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> paramMap = new HashMap<>();
        // uid is optional. When it is null or empty, the params map is empty.
        if (!TextUtils.isEmpty(this.uid)) {
            paramMap.put("uid", this.uid);
        }
        return paramMap;
    }

    @Override
    public String toString() {
        return "NLSSessionCheckRequest{" +
                "uid='" + uid + '\'' +
                '}';
    }

    /**
     * The code of the session check request.
     *
     * @return The code of the request.
     */
    @Override
    public String getCode() {
        // Each request class in this package returns its own code.
        return "70044";
    }

    /**
     * The method name of the session check request.
     *
     * @return The method name of the request.
     */
    @Override
    public String getMethodName() {
        // A fixed path. The uid, when set, travels as a param.
        return "/service/sessionpoll";
    }

    /**
     * Not use HTTPS by default.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }
}
