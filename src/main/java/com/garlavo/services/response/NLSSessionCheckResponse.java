package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

/**
 * Answer of "/service/sessionpoll": code "loggedin" while the session lasts, the server time and
 * whether the subscription has expired.
 */
public class NLSSessionCheckResponse extends NLSResponse {
    private String currentDate;
    private boolean subExpired;

    /**
     * The server time, yyyy-MM-dd'T'HH:mm:ss.SSS in US/Eastern.
     */
    public String getCurrentDate() {
        return currentDate;
    }

    public boolean isLoggedIn() {
        return TextUtils.equals("loggedin", getCode());
    }

    public boolean isSubExpired() {
        return subExpired;
    }
}
