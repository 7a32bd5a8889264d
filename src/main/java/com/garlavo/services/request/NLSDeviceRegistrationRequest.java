package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceRegistrationResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests a device code from "/secure/devicecode" for one device id and type.
 */
public class NLSDeviceRegistrationRequest extends NLSAbsRequest {

    private String deviceId;
    private String deviceType;

    /**
     * Creates a NLSDeviceRegistrationRequest instance with deviceId and deviceType
     *
     * @param deviceId The unique device id.
     * @param deviceType The type of the device to pair.
     */
    public NLSDeviceRegistrationRequest(String deviceId, String deviceType){
        this.deviceId = deviceId;
        // setDeviceType can be overridden; an override runs here, before the subclass's own field
        // initialisers.
        setDeviceType(deviceType);
    }

    /**
     * Creates a NLSDeviceRegistrationRequest instance with the context's device id and deviceType
     *
     * @param context Android context used to obtain the device id.
     * @param deviceType The type of the device to pair.
     */
    public NLSDeviceRegistrationRequest(Context context, String deviceType){
        // The device id comes from NLSUtil.getDeviceId for the given context.
        this(NLSUtil.getDeviceId(context), deviceType);
    }

    public void setDeviceType(String deviceType){
        this.deviceType = deviceType;
    }

    @Override
    public String getCode() {
        return "70013";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Both keys are put unconditionally, so a null id or type is stored as a null value.
        params.put("deviceid", deviceId);
        params.put("devicetype", deviceType);
        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/devicecode";
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {
        // Delegates to the typed parser so callers can get an NLSDeviceRegistrationResponse
        // directly.
        return parseDeviceRegistrationResponse(resultString);
    }

    /**
     * Deal with the http response and get registration result.
     *
     * @param response The content the http response.
     * @return NLSDeviceRegistrationResponse instance.
     * @see NLSResponse
     */
    public NLSDeviceRegistrationResponse parseDeviceRegistrationResponse(String response) throws ParserException {
        NLSDeviceRegistrationResponse deviceRegistrationResponse = NLSParseUtil.parse(response, NLSDeviceRegistrationResponse.class);
        return deviceRegistrationResponse;
    }

    @Override
    public String toString() {
        return "NLSDeviceRegistrationRequest{" +
                "deviceid='" + deviceId + '\'' +
                ", devicetype='" + deviceType + '\'' +
                '}';
    }
}
