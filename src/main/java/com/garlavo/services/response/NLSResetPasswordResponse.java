package com.garlavo.services.response;

/**
 * Answer of "/service/sendresetpassword": code "resetpasswordsent" when the mail went out.
 */
public class NLSResetPasswordResponse extends NLSAbsCodeResponse {
    public NLSResetPasswordResponse() {
        super("resetpassword", "resetpasswordsent");
    }
}
