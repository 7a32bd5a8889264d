/*
 * Carries one access token string, which stays null until the parsed answer fills it.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

/**
 * Answer of "/secure/accesstoken".
 */
public class NLSAccessTokenResponse extends NLSResponse {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
