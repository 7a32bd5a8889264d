/*
 * Succeeds only on code "success", with messages under the "logout" category.
 */
package com.garlavo.services.response;

/**
 * Answer of "/service/logout".
 */
public class NLSEndSessionResponse extends NLSAbsCodeResponse {
    public NLSEndSessionResponse() {
        super("logout", "success");
    }
}
