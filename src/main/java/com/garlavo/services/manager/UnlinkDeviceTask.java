package com.garlavo.services.manager;

import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;

/**
 * client must be set before run; a null callback gets no notification.
 */
class UnlinkDeviceTask implements Runnable {
    NLSCallback callback;
    NLSClient client;

    @Override
    public void run() {
        try {
            NLSDeviceUnlinkResponse response = client.unlinkDevice();
            // Reached even when the remote unlink returned null; local logout has already
            // happened.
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
