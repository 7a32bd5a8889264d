/*
 * Requests an access token from the secure token path over HTTPS and parses the reply into
 * NLSAccessTokenResponse. The only request-specific parameter is a flag tied to the optional
 * extSubId.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The <b>NLSAccessTokenRequest</b> class is used to request an access token.
 */
public class NLSAccessTokenRequest extends NLSAbsRequest {

    /**
     * Only whether this is set matters; its value is never sent.
     */
    private String extSubId;


    public NLSAccessTokenRequest() {
    }

    public NLSAccessTokenRequest(String extSubId) {
        this.extSubId = extSubId;
    }

    @Override
    public String getCode() {
        return "70001";
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A non-empty extSubId adds extsub=true; the no-argument constructor leaves it null, so
        // the map comes back empty.
        if (!TextUtils.isEmpty(extSubId)) {
            params.put("extsub", String.valueOf(true));
        }
        return params;
    }

    @Override
    public String getMethodName() {
        return "/secure/accesstoken";
    }

    @Override
    public boolean isUseHttps() {
        return true;
    }

    @Override
    public NLSResponse parseResponse(String resultString) throws ParserException {
        // Delegates to parseAccessToken, which returns the same result typed as
        // NLSAccessTokenResponse.
        return parseAccessToken(resultString);
    }

    /**
     * Deal with the http response and return result.
     *
     * @param resultString The content the http response.
     * @return NLSAccessTokenResponse instance.
     */
    public NLSAccessTokenResponse parseAccessToken(String resultString) throws ParserException {
        NLSAccessTokenResponse response;
        response = NLSParseUtil.parse(resultString, NLSAccessTokenResponse.class);
        return response;
    }
}
