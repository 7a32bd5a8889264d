package com.garlavo.services.response;

/**
 * Answer of "/secure/authenticate": code "loginsuccess" when the device is linked to the account.
 */
public class NLSDeviceLinkResponse extends NLSAbsCodeResponse {
    private String token;
    private String username;
    private String trackUsername;
    private boolean hasSubscription;
    private boolean vip;
    private boolean transientUser;

    public NLSDeviceLinkResponse() {
        super("devicelinking", "loginsuccess");
    }

    /**
     * The device link token, kept to link this device again later.
     */
    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getTrackUsername() {
        return trackUsername;
    }

    public boolean isHasSubscription() {
        return hasSubscription;
    }

    public boolean isVIP() {
        return vip;
    }

    public boolean isTransientUser() {
        return transientUser;
    }
}
