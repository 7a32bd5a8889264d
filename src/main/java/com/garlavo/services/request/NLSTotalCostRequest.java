/*
 * Asks "/service/totalcost" for the price of a product, with optional bundles, promo code and
 * location, then maps the JSON reply to an NLSTotalCostResponse. Only non-empty fields become
 * parameters, and parseResponse delegates to the typed parser.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSTotalCostResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NLSTotalCostRequest extends NLSAbsRequest {
    private String country;
    private String state;
    private String zip;
    private String productId;
    /**
     * The ids are joined into one comma-separated "bundleid" value rather than sent as repeated
     * keys.
     */
    private ArrayList<String> bundleIds;
    private String promo;

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parseTotalCostResponse(json);
    }

    public NLSTotalCostResponse parseTotalCostResponse(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSTotalCostResponse.class);
    }

    @Override
    public String getMethodName() {
        return "/service/totalcost";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(productId)) {
            result.put("productid", productId);
        }

        // Each id is followed by a comma, so ["a", "b"] becomes "a,b," with a trailing comma. A
        // null or empty list adds no key, and an entry that is null is written as "null".
        if (null != bundleIds && !bundleIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String id : bundleIds) {
                sb.append(id).append(",");
            }

            result.put("bundleid", sb.toString());
        }

        if (!TextUtils.isEmpty(promo)) {
            result.put("promo", promo);
        }

        if (!TextUtils.isEmpty(country)) {
            result.put("country", country);
        }

        if (!TextUtils.isEmpty(state)) {
            result.put("state", state);
        }

        if (!TextUtils.isEmpty(zip)) {
            result.put("zip", zip);
        }


        return result;
    }

    /**
     * bundleid prints through ArrayList.toString, for example [a, b], not in the comma form sent
     * in the parameters.
     */
    @Override
    public String toString() {
        return "NLSTotalCostRequest{" +
                "country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", productid='" + productId + '\'' +
                ", bundleid=" + bundleIds +
                ", promo='" + promo + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70047";
    }

    /**
     * Returning false opts this call out of HTTPS.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }
}
