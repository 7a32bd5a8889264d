/*
 * Builds the authenticate request that links a device, either with an existing token or with
 * device identity plus optional credentials and in-app purchase details. The constructor picks the
 * mode through byToken, and getDefaultParams sends one of two disjoint parameter sets accordingly;
 * the reply is parsed into NLSDeviceLinkResponse.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSDeviceLinkRequest extends NLSAbsRequest {
    private String username;
    private String password;
    private String deviceName;
    private String token;
    private String deviceId;
    /**
     * Selects the parameter set: true sends only the token, false sends credentials and device
     * fields.
     */
    private boolean byToken;

    /**
     * Default device type, replaced through setDeviceType.
     */
    private String deviceType = "8";
    private NLSPurchaseRequest.PayType payType;
    private String receipt;
    private String googlePlaySignature;
    private String amazonUid;
    private NLSPurchaseRequest.RenewType renewType;
    private boolean anonymousIapLink = false;

    /**
     * Creates a device link request for the device of the given context
     */
    public NLSDeviceLinkRequest(Context context){
        // Reads the device id from the context; byToken stays false, so this request links by
        // device identity with no username or password.
        deviceId = NLSUtil.getDeviceId(context);
    }

    /**
     * Creates a linked device request with token
     *
     * @param token access token
     */
    public NLSDeviceLinkRequest(String token){
        // Token mode leaves deviceId null, which does not matter because token mode never sends
        // it.
        this.token = token;
        byToken = true;
    }

    public NLSDeviceLinkRequest(Context context, String username, String password){
        // Reuses the context constructor to get the device id before storing the credentials.
        this(context);
        this.username = username;
        this.password = password;
        byToken = false;
    }

    public void setDeviceType(String deviceType){
        this.deviceType = deviceType;
    }

    @Override
    public String getCode() {
        return "70012";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        if(byToken){
            // Sent without an emptiness check; every other field is skipped in this mode.
            params.put("token", token);
        }else{
            if(!TextUtils.isEmpty(username)){
                params.put("username", username);
            }
            if(!TextUtils.isEmpty(password)){
                params.put("password", password);
            }
            if(payType != null){
                params.put("paytype", payType.getValue());
            }
            if(!TextUtils.isEmpty(receipt)){
                params.put("receipt", receipt);
            }
            if(!TextUtils.isEmpty(googlePlaySignature)){
                params.put("googleplaysignature", googlePlaySignature);
            }
            if(!TextUtils.isEmpty(amazonUid)){
                params.put("amazonuid", amazonUid);
            }
            // The DEFAULT renew type is treated like no renew type and omitted; any other value is
            // sent as googleplayautorenew.
            if(renewType != null && renewType != NLSPurchaseRequest.RenewType.DEFAULT){
                params.put("googleplayautorenew", renewType.getValue());
            }
            // Device id and type are always sent in this mode, even when null.
            params.put("deviceid", deviceId);
            params.put("devicetype", deviceType);
            if(!TextUtils.isEmpty(deviceName)){
                params.put("devicename", deviceName);
            }
            // The flag is sent only when true; false leaves the parameter out.
            if(anonymousIapLink){
                params.put("anonymousiaplink", "true");
            }
        }

        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/authenticate";
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {
        return parseDeviceLinkResponse(resultString);
    }

    /**
     * Deal with the http response and get link result.
     *
     * @param resultString The content the http response.
     * @return NLSDeviceLinkResponse instance.
     * @see NLSResponse
     */
    public NLSDeviceLinkResponse parseDeviceLinkResponse(String resultString) throws ParserException {
        NLSDeviceLinkResponse linkResponse = NLSParseUtil.parse(resultString, NLSDeviceLinkResponse.class);
        return linkResponse;
    }


    @Override
    public String toString() {
        return "NLSDeviceLinkRequest{" +
                "username='" + username + '\'' +
                ", password='" + (TextUtils.isEmpty(password) ? "" : "****") + '\'' +
                ", devicename='" + deviceName + '\'' +
                ", token='" + token + '\'' +
                ", deviceid='" + deviceId + '\'' +
                ", byToken=" + byToken +
                ", devicetype='" + deviceType + '\'' +
                ", paytype=" + payType +
                ", receipt='" + receipt + '\'' +
                ", googleplaysignature='" + googlePlaySignature + '\'' +
                ", amazonuid='" + amazonUid + '\'' +
                ", googleplayautorenew=" + renewType +
                ", anonymousiaplink=" + anonymousIapLink +
                '}';
    }
}
