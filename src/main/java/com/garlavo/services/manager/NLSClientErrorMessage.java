package com.garlavo.services.manager;

/**
 * Error message when the NLSClient failed to initialize
 */

public class NLSClientErrorMessage {
    /**
     * NLSClient uses code -2 for a failed geo check at initialization.
     */
    private int code;

    private String message;


    public NLSClientErrorMessage() {
    }

    public NLSClientErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
