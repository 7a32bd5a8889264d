/*
 * Runs a username and password MVPD login on a worker thread. It passes a null session token, so
 * loginMvpd sends the credentials; the result or failure goes to the callback on the main thread.
 */
package com.garlavo.services.manager;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.io.IOException;

class LoginMvpdTask implements Runnable {
    NLSClient client;
    String mvpdId;
    String username;
    String password;
    NLSCallback callback;

    @Override
    public void run() {
        try {
            NLSDeviceLinkResponse response = client.loginMvpd(mvpdId, username, password, null);
            client.notifySuccess(callback, response);
        } catch (IOException | ParserException e) {
            e.printStackTrace();
            client.notifyFailure(callback, e);
        }
    }
}
