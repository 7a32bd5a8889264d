/*
 * Starts a PCM session by calling "/start" with a token. It keeps the NLSPCMResponse parsing it
 * inherits from NLSPCMRequest.
 */
package com.garlavo.services.request;

import java.util.Collections;
import java.util.Map;

/**
 * 70030 /start pcm start
 */
public class NLSPCMStartRequest extends NLSPCMRequest {

    private String token;

    public NLSPCMStartRequest(String token) {
        this.token = token;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Replaces the base empty map with a single "token" entry. The map is immutable, and
        // Collections.singletonMap also accepts a null token.
        return Collections.singletonMap("token", token);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("NLSPCMStartRequest{")
                .append("token='").append(token).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public String getCode() {
        return "70030";
    }

    @Override
    public String getMethodName() {
        return "/start";
    }
}
