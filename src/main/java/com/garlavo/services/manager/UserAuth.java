/*
 * Tracks a device-link login, where isLoggedIn needs both a stored device link and the logged-in
 * flag. expire clears only the flag and the client's access token and keeps the device link, while
 * logout clears both.
 */
package com.garlavo.services.manager;

import com.garlavo.services.response.NLSDeviceLinkResponse;

public class UserAuth {
    private NLSDeviceLinkResponse deviceLinkResponse;
    private boolean loggedIn;

    /**
     * The returned object is already logged in, because setDeviceLink sets the flag.
     */
    public static UserAuth createFromDeviceLink(NLSDeviceLinkResponse deviceLink) {
        UserAuth userAuth = new UserAuth();
        userAuth.setDeviceLink(deviceLink);
        return userAuth;
    }

    void setDeviceLink(NLSDeviceLinkResponse deviceLink) {
        this.deviceLinkResponse = deviceLink;
        this.loggedIn = true;
    }

    void logout() {
        this.deviceLinkResponse = null;
        this.loggedIn = false;
        NLSClient.getInstance().setAccessToken((String) null);
    }

    void expire() {
        this.loggedIn = false;
        NLSClient.getInstance().setAccessToken((String) null);
    }

    NLSDeviceLinkResponse getDeviceLink() {
        return this.deviceLinkResponse;
    }

    boolean isLoggedIn() {
        return this.getDeviceLink() != null && this.loggedIn;
    }
}
