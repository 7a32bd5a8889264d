/*
 * Success only when the code is "success"; messages are looked up under the "registration"
 * category.
 */
package com.garlavo.services.response;

/**
 * Answer of "/secure/register".
 */
public class NLSRegistrationResponse extends NLSAbsCodeResponse {
    public NLSRegistrationResponse() {
        super("registration", "success");
    }
}
