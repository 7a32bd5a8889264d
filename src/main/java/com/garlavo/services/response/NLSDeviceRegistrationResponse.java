package com.garlavo.services.response;

/**
 * Answer of "/secure/devicecode": the code to show the user and how often, in seconds, to ask
 * for its status.
 */
public class NLSDeviceRegistrationResponse extends NLSAbsCodeResponse {
    private String regCode;
    private int interval = -1;

    public NLSDeviceRegistrationResponse() {
        super("deviceregistration", "success");
    }

    public String getRegCode() {
        return regCode;
    }

    /**
     * -1 when the service sent none.
     */
    public int getInterval() {
        return interval;
    }
}
