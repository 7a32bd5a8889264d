package com.garlavo.services.response;

import android.text.TextUtils;

/**
 * Status of a device code: code "pending" until the user enters it, "expired" when it ran out,
 * "success" with the device link token once done.
 */
public class NLSDeviceRegistrationStatusResponse extends NLSAbsCodeResponse {
    private String token;

    public NLSDeviceRegistrationStatusResponse() {
        super("deviceregistration", "success");
    }

    public String getToken() {
        return token;
    }

    public boolean isPending() {
        return TextUtils.equals("pending", getCode());
    }

    public boolean isExpired() {
        return TextUtils.equals("expired", getCode());
    }
}
