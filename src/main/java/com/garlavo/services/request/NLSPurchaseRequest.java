package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * The request for the purchase.
 * <p/>
 */
public class NLSPurchaseRequest extends NLSAbsRegisterRequest {

    /**
     * The SKU of the product or subscription.
     */
    private String sku;

    /**
     * The ID sent as {@code id}.
     */
    private String id;

    /**
     * The array of IDs of products to purchase.
     */
    private ArrayList<String> ids;

    /**
     * The Promo Code attached to the purchase.
     */
    private String promo;

    /**
     * The Parameter determines whether the request is a Gift or Not.
     */
    private boolean gift;

    /**
     * Indicates if the purchase should be auto renewable.
     */
    private RenewType autoRenew = RenewType.DEFAULT;

    /**
     * Indicates if the user opts in or out of the subscription renewal.
     */
    private RenewType optInRenew = RenewType.DEFAULT;

    /**
     * Sent as the {@code device} param.
     */
    private boolean device = true;

    /**
     * The URL of the internal or external location that has referred the customer to the current page.
     */
    private String referUrl;

    /**
     * The Environment of this purchase.
     */
    private PayType payType;

    /**
     * The receipt of Google Play or Amazon or Roku.
     */
    private String receipt;

    /**
     * The Signature of Google Play.
     */
    private String googlePlaySignature;

    /**
     * The UID of Amazon.
     */
    private String amazonUid;

    /**
     * Indicates if the Google Play purchase should be auto renewable.
     */
    private RenewType googlePlayAutoRenew;

    /**
     * Indicates if the Roku purchase should be auto renewable.
     */
    private RenewType rokuAutoRenew;

    /**
     * These overrides return the parent's values unchanged. Only the params, code and response
     * type differ from the parent.
     */
    @Override
    public String getEmail() {
        return super.getEmail();
    }

    @Override
    public String getUsername() {
        return super.getUsername();
    }

    @Override
    public String getMethodName() {
        return super.getMethodName();
    }

    @Override
    public NLSResponse parseResponse(final String response) throws ParserException {
        return parsePurchaseResponse(response);
    }

    /**
     * Parse the response from {@link #parseResponse(String)}.
     *
     * @param response The response body.
     * @return The parsed {@link NLSPurchaseResponse}.
     */
    public NLSPurchaseResponse parsePurchaseResponse(final String response) throws ParserException {
        return NLSParseUtil.parse(response, NLSPurchaseResponse.class);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Starts from the parent's params, so any key put below replaces a parent entry with the
        // same name.
        Map<String, String> significant = super.getDefaultParams();
        //do not put anything if these params are empty
        if (!TextUtils.isEmpty(sku)) {
            significant.put("sku", sku);
        }
        if (!TextUtils.isEmpty(id)) {
            significant.put("id", id);
        }
        if (null != ids && !ids.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // Each id is appended with a comma after it, and the result is sent as one ids value.
            for (String id : ids) {
                builder.append(id);
                builder.append(",");
            }
            significant.put("ids", builder.toString());
        }
        if (!TextUtils.isEmpty(promo)) {
            significant.put("promo", promo);
        }
        // DEFAULT maps to an empty string, so autorenew is left out unless ENABLE or DISABLE was
        // chosen. The field starts as DEFAULT and is read here without a null check.
        if (!TextUtils.isEmpty(autoRenew.getValue())) {
            significant.put("autorenew", autoRenew.getValue());
        }
        if (!TextUtils.isEmpty(optInRenew.getValue())) {
            significant.put("optinrenew", optInRenew.getValue());
        }
        if (!TextUtils.isEmpty(referUrl)) {
            significant.put("referurl", referUrl);
        }
        // gift is sent only as "true". False leaves the key out.
        if (gift) {
            significant.put("gift", "true");
        }
        if (payType != null) {
            significant.put("paytype", payType.getValue());
        }
        if (!TextUtils.isEmpty(receipt)) {
            significant.put("receipt", receipt);
        }
        if (!TextUtils.isEmpty(googlePlaySignature)) {
            significant.put("googleplaysignature", googlePlaySignature);
        }
        if (!TextUtils.isEmpty(amazonUid)) {
            significant.put("amazonuid", amazonUid);
        }
        // These two start as null, unlike autoRenew, so both null and DEFAULT leave the param out.
        if (googlePlayAutoRenew != null && googlePlayAutoRenew != RenewType.DEFAULT) {
            significant.put("googleplayautorenew", googlePlayAutoRenew.getValue());
        }
        if (rokuAutoRenew != null && rokuAutoRenew != RenewType.DEFAULT) {
            significant.put("rokuautorenew", rokuAutoRenew.getValue());
        }
        // device is always sent
        significant.put("device", String.valueOf(device));
        return significant;
    }

    @Override
    public String toString() {
        return "NLSPurchaseRequest{" +
                "sku='" + sku + '\'' +
                ", id='" + id + '\'' +
                ", ids=" + ids +
                ", promo='" + promo + '\'' +
                ", gift=" + gift +
                ", autorenew=" + autoRenew +
                ", optinrenew=" + optInRenew +
                ", device=" + device +
                ", referurl='" + referUrl + '\'' +
                ", paytype=" + payType +
                ", receipt='" + receipt + '\'' +
                ", googleplaysignature='" + googlePlaySignature + '\'' +
                ", amazonuid='" + amazonUid + '\'' +
                ", googleplayautorenew=" + googlePlayAutoRenew +
                ", rokuautorenew=" + rokuAutoRenew +
                '}';
    }

    @Override
    public String getCode() {
        // Each request class in this package returns its own code.
        return "70036";
    }

    /**
     * Enable or Disable the Auto Renew or OptIn Renew.
     */
    public enum RenewType {
        /**
         * True.
         */
        ENABLE("true"),
        /**
         * False.
         */
        DISABLE("false"),
        /**
         * Keep the default value.
         */
        DEFAULT("");

        /**
         * ENABLE and DISABLE send "true" and "false". DEFAULT's empty value is what makes
         * getDefaultParams skip the key.
         */
        private String value;

        RenewType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Pay Type.
     */
    public enum PayType {
        /**
         * Google Play.
         */
        GOOGLEPLAY("googleplay"),
        /**
         * Amazon.
         */
        AMAZON("amazon"),
        /**
         * Roku.
         */
        ROKU("roku");
        private String value;

        PayType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
