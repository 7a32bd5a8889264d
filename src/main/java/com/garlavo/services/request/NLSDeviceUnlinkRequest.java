/*
 * Builds an unlink request that identifies the device either by a token or by a device id and
 * type, and the byToken flag chooses between the two. getDefaultParams reads that flag to decide
 * which parameters go into the map. parseResponse maps the JSON onto NLSDeviceUnlinkResponse
 * through parseUnlink, and the request is flagged to use HTTPS.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 70015 device unlink, by token or by deviceid
 */
public class NLSDeviceUnlinkRequest extends NLSAbsRequest {

    private String deviceType = "8";
    private String deviceId;
    private String token;
    /**
     * Decides which branch getDefaultParams takes; the shown constructor sets it to true, so a
     * request built through it is in token mode.
     */
    private boolean byToken;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseUnlink(json);
    }

    public NLSDeviceUnlinkRequest(String token) {
        this.token = token;
        this.byToken = true;

    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public NLSDeviceUnlinkResponse parseUnlink(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSDeviceUnlinkResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Token mode sends only "token". The other mode sends "deviceid" and "devicetype"
        // together, with devicetype staying "8" unless setDeviceType changed it.
        if (byToken) {
            params.put("token", token);
        } else {
            params.put("deviceid", deviceId);
            params.put("devicetype", deviceType);
        }
        return params;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSDeviceUnlinkRequest{")
                .append("token='").append(token).append('\'')
                .append(", deviceid='").append(deviceId).append('\'')
                .append(", byToken=").append(byToken)
                .append(", devicetype='").append(deviceType).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70015";
    }

    @Override
    public String getMethodName() {
        return "/service/prefupdate/unlinkdevice";
    }

    @Override
    public boolean isUseHttps() {
        return true;
    }
}
