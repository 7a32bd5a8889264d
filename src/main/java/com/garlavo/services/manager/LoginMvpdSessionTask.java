/*
 * Runs an MVPD login with a session token on a worker thread. The response, or an IO or parse
 * failure, is posted to the callback on the main thread through the client's notify methods.
 */
package com.garlavo.services.manager;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.io.IOException;

class LoginMvpdSessionTask implements Runnable {
    NLSClient client;
    String mvpdId;
    String sessionToken;
    NLSCallback callback;

    @Override
    public void run() {
        try {
            NLSDeviceLinkResponse response = client.loginMvpdWithSessionToken(mvpdId, sessionToken);
            client.notifySuccess(callback, response);
        } catch (IOException | ParserException e) {
            e.printStackTrace();
            client.notifyFailure(callback, e);
        }
    }
}
