/*
 * Builds the status query for a device code. getDefaultParams sends the code given to the
 * constructor as the "code" parameter to "/secure/devicecode". parseResponse hands the returned
 * JSON to parseStatus, which maps it onto a NLSDeviceRegistrationStatusResponse through
 * NLSParseUtil.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceRegistrationStatusResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70014 device devicecode
 */
public class NLSDeviceRegistrationStatusRequest extends NLSAbsRequest {

    /**
     * Set only by the constructor and put into the map unchanged, so a null code becomes a null
     * value under "code".
     */
    private String deviceCode;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseStatus(json);
    }

    public NLSDeviceRegistrationStatusRequest(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("code", deviceCode);
        return params;
    }

    /**
     * parseResponse delegates here, and callers holding this class can call it directly to get the
     * concrete response type without a cast.
     */
    public NLSDeviceRegistrationStatusResponse parseStatus(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSDeviceRegistrationStatusResponse.class);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSDeviceRegistrationStatusRequest{")
                .append("code='").append(deviceCode).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70014";
    }

    @Override
    public String getMethodName() {
        return "/secure/devicecode";
    }
}
