/*
 * Sends an account-update request carrying the applycredit and id values and parses the reply into
 * NLSApplyPPVCreditResponse. It uses the inherited transport settings, since it overrides neither
 * isUsePost nor isUseHttps.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSApplyPPVCreditResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSApplyPPVCreditRequest extends NLSAbsRequest {

    private String applyCredit;
    private String id;

    @Override
    public String getCode() {
        return "70002";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Each value is sent only when non-empty; with both fields null the map is empty.
        if(!TextUtils.isEmpty(applyCredit)){
            params.put("applycredit", applyCredit);
        }
        if(!TextUtils.isEmpty(id)){
            params.put("id", id);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/accountupdate";
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {
        // Delegates to parseCreditResponse, which yields the same object typed as
        // NLSApplyPPVCreditResponse.
        return parseCreditResponse(resultString);
    }

    /**
     * Deal with the http response and get account credit
     *
     * @param resultString The content the http response.
     * @return NLSApplyPPVCreditResponse instance.
     * @see NLSResponse
     */
    public NLSApplyPPVCreditResponse parseCreditResponse(String resultString) throws ParserException {
        NLSApplyPPVCreditResponse response = NLSParseUtil.parse(resultString, NLSApplyPPVCreditResponse.class);

        return response;
    }

    @Override
    public String toString() {
        // Prints the fields under their parameter names, applycredit and id.
        return "NLSApplyPPVCreditRequest{" +
                "applycredit='" + applyCredit + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
