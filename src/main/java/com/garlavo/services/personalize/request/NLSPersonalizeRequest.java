/*
 * Base for personalize requests: all go out as GET over plain HTTP, carry an optional token, and
 * by default parse replies into the class each subclass names. getRequestParams merges the token
 * and the subclass's default params into the inherited parameter set before returning it.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public abstract class NLSPersonalizeRequest<T extends NLSPersonalizeResponse> extends NLSRequest<T> {

    /**
     * Set through setToken before the request is sent; it is only read when getRequestParams runs.
     */
    private String token;

    /**
     * Sets the token used in this request.
     * @param token token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * get token.
     * @return token string.
     */
    protected String getToken(){
        return token;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // A null or empty token is not sent; subclass params are added after the token.
        if(!TextUtils.isEmpty(token)) {
            putParam("token", token);
        }
        putParams(getDefaultParams());
        return super.getRequestParams();
    }

    public abstract Map<String, String> getDefaultParams();

    @Override
    public T parseResponse(String resultString) throws ParserException {
        return NLSParseUtil.parse(resultString, getResponseClass());
    }

    public abstract Class<T> getResponseClass();

    @Override
    public String toString() {
        return "NLSPersonalizeRequest{" +
                "token='" + token + '\'' +
                '}';
    }
}
