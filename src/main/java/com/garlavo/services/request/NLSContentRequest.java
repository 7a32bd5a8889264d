/*
 * Base for content requests sent as GET over plain HTTP, whose replies are parsed generically into
 * the response class each subclass returns from getResponseClass.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

public abstract class NLSContentRequest<T extends NLSResponse> extends NLSAbsRequest<T> {


    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public T parseResponse(String resultString) throws ParserException {
        return NLSParseUtil.parse(resultString, getResponseClass());
    }

    public abstract Class<T> getResponseClass();
}
