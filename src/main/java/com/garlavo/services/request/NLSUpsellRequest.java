/*
 * Sends an account update to "/secure/accountupdate" carrying an upsell or cross-sell choice plus
 * store purchase details, and parses the reply into an NLSUpsellResponse. UpsellPayType names the
 * payment store, and its lowercase value goes out as "paytype". The Google Play, Amazon and Roku
 * fields are each added only when set, and none of them depends on the chosen pay type.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSUpsellResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSUpsellRequest extends NLSAbsRequest {
    private String upsell;
    private String crossSell;
    private UpsellPayType payType;
    private boolean googlePlayAutoRenew;
    private String googlePlaySignature;
    private String amazonUid;
    private boolean rokuAutoRenew;
    private String receipt;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseUpsellResponse(json);
    }

    @Override
    public String getCode() {
        return "70074";
    }

    @Override
    public String getMethodName() {
        return "/secure/accountupdate";
    }

    /**
     * Optional strings go in only when non-empty and booleans only when true, so a request with
     * nothing set sends just "device".
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(upsell)) {
            map.put("upsell", upsell);
        }
        if (!TextUtils.isEmpty(crossSell)) {
            map.put("crosssell", crossSell);
        }
        // The enum's value is sent, not its name, so GOOGLEPLAY becomes "googleplay".
        if (null != payType) {
            map.put("paytype", payType.getValue());
        }

        if (!TextUtils.isEmpty(receipt)) {
            map.put("receipt", receipt);
        }

        if (googlePlayAutoRenew) {
            map.put("googleplayautorenew", "true");
        }
        if (!TextUtils.isEmpty(googlePlaySignature)) {
            map.put("googleplaysignature", googlePlaySignature);
        }

        if (!TextUtils.isEmpty(amazonUid)) {
            map.put("amazonuid", amazonUid);
        }

        if (rokuAutoRenew) {
            map.put("rokuautorenew", "true");
        }

        // This key is added on every call, whatever the other fields hold.
        map.put("device", "true");

        return map;
    }

    public NLSUpsellResponse parseUpsellResponse(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSUpsellResponse.class);
    }

    /**
     * payType prints through the enum's default toString, so it shows the constant name, such as
     * ROKU, not the value that is sent.
     */
    @Override
    public String toString() {
        return "NLSUpsellRequest{" +
                "upsell='" + upsell + '\'' +
                ", crosssell='" + crossSell + '\'' +
                ", paytype=" + payType +
                ", googleplayautorenew=" + googlePlayAutoRenew +
                ", googleplaysignature='" + googlePlaySignature + '\'' +
                ", amazonuid='" + amazonUid + '\'' +
                ", rokuautorenew=" + rokuAutoRenew +
                ", receipt='" + receipt + '\'' +
                '}';
    }

    /**
     * Maps each supported store to the lowercase string sent as "paytype".
     */
    public enum UpsellPayType {
        GOOGLEPLAY("googleplay"), AMAZON("amazon"), ROKU("roku");

        private String value;

        UpsellPayType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
