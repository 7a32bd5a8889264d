package com.garlavo.services.manager;

import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSDeviceLinkResponse;

/**
 * client and callback must be set before run; a null callback gets no notification.
 */
class RestoreDeviceLinkTask implements Runnable {
    NLSCallback callback;
    NLSClient client;

    @Override
    public void run() {
        try {
            NLSDeviceLinkResponse response = client.restoreDeviceLink();
            // A null response, when no token is stored, still goes to onSuccess.
            client.notifySuccess(callback, response);
        } catch (Exception e) {
            // only NLSException is reported to the callback, anything else propagates
            if (!(e instanceof NLSException)) {
                throw e;
            }
            e.printStackTrace();
            client.notifyFailure(callback, e);
        }
    }
}
