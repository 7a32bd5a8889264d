/*
 * Success only on code "success"; messages are looked up under "deviceunlinking".
 */
package com.garlavo.services.response;

public class NLSDeviceUnlinkResponse extends NLSAbsCodeResponse {
    public NLSDeviceUnlinkResponse() {
        super("deviceunlinking", "success");
    }
}
