/*
 * Builds an account-update request that carries billing address and card details, always flagged
 * with billing=true, and parses the reply into NLSBillingUpdateResponse. It shares its path with
 * NLSApplyPPVCreditRequest; the billing flag and field set are what differ in the parameters sent.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSBillingUpdateResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSBillingUpdateRequest extends NLSAbsRequest {

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;
    private String phone;
    private String cardNumber;
    /**
     * -1 stands for an unset expiry month or year; the checks in getDefaultParams keep it out of
     * the query.
     */
    private int cardExpMonth = -1;
    private int cardExpYear = -1;
    private String cardHolder;
    private String cardType;

    @Override
    public String getCode() {
        return "70005";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Put unconditionally, so even a request with every field unset sends this one parameter.
        params.put("billing", "true");

        // Each text field is sent under its lower-case parameter name only when non-empty; null
        // and empty strings are both skipped.
        if(!TextUtils.isEmpty(address1)){
            params.put("address1", address1);
        }
        if(!TextUtils.isEmpty(address2)){
            params.put("address2", address2);
        }
        if(!TextUtils.isEmpty(city)){
            params.put("city", city);
        }
        if(!TextUtils.isEmpty(state)){
            params.put("state", state);
        }
        if(!TextUtils.isEmpty(zip)){
            params.put("zip", zip);
        }
        if(!TextUtils.isEmpty(country)){
            params.put("country", country);
        }
        if(!TextUtils.isEmpty(phone)){
            params.put("phone", phone);
        }
        if(!TextUtils.isEmpty(cardNumber)){
            params.put("cardnumber", cardNumber);
        }
        // Any positive year is accepted as given, with no range check; 2027 goes out as
        // cardexpyear=2027, while the -1 default is dropped.
        if(cardExpYear > 0){
            params.put("cardexpyear", String.valueOf(cardExpYear));
        }
        // The month must lie in 1 to 12: 3 is sent as cardexpmonth=3, while 0, 13 or the -1
        // default are omitted.
        if(cardExpMonth > 0 && cardExpMonth <= 12){
            params.put("cardexpmonth", String.valueOf(cardExpMonth));
        }
        if(!TextUtils.isEmpty(cardHolder)){
            params.put("cardholder", cardHolder);
        }
        if(!TextUtils.isEmpty(cardType)){
            params.put("cardtype", cardType);
        }

        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/accountupdate";
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {
        // Delegates to parseBillingUpdateResponse, which returns the same result typed as
        // NLSBillingUpdateResponse.
        return parseBillingUpdateResponse(resultString);
    }

    /**
     * Deal with the http response and get update result
     *
     * @param resultString The content the http response.
     * @return NLSBillingUpdateResponse instance.
     * @see NLSResponse
     */
    public NLSBillingUpdateResponse parseBillingUpdateResponse(String resultString) throws ParserException {
        NLSBillingUpdateResponse updateResponse = NLSParseUtil.parse(resultString, NLSBillingUpdateResponse.class);
        return updateResponse;
    }

    @Override
    public String toString() {
        // Lists every field under its parameter name, including unset ones as null or -1.
        return "NLSBillingUpdateRequest{" +
                "address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", country='" + country + '\'' +
                ", phone='" + phone + '\'' +
                ", cardnumber='" + cardNumber + '\'' +
                ", cardexpmonth=" + cardExpMonth +
                ", cardexpyear=" + cardExpYear +
                ", cardholder='" + cardHolder + '\'' +
                ", cardtype='" + cardType + '\'' +
                '}';
    }
}
