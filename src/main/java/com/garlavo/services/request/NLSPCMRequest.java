/*
 * Shared base for the PCM calls. By default it sends no parameters and maps replies onto
 * NLSPCMResponse, and each subclass supplies its own path and code.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSPCMResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Collections;
import java.util.Map;

/**
 * pcm related
 */
public abstract class NLSPCMRequest extends NLSAbsRequest {

    @Override
    public NLSResponse parseResponse(String json) throws ParserException {
        return parsePcm(json);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        return Collections.emptyMap();
    }

    /**
     * parseResponse forwards here, so a subclass that overrides this method changes how all of its
     * replies are parsed.
     */
    public NLSPCMResponse parsePcm(String json) throws ParserException {
        return NLSParseUtil.parse(json, NLSPCMResponse.class);
    }
}
