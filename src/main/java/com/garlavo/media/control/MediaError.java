/*
 * Serializable error report with a type, a code, an HTTP status and a message, plus deprecated
 * legacy copies of the type and code.
 */
package com.garlavo.media.control;

import java.io.Serializable;

public class MediaError implements Serializable {
    public final int errorCode;
    /**
     * The legacy fields are non-final copies set equal to errorCode and errorType at construction.
     * Changing them later does not affect the final fields.
     */
    @Deprecated
    public int legacyErrorCode;
    public final int errorType;
    @Deprecated
    public int legacyErrorType;
    public final int httpCode;
    public final String message;

    public MediaError(int errorType, int errorCode, String message) {
        this.errorType = errorType;
        this.legacyErrorType = this.errorType;
        this.errorCode = errorCode;
        this.legacyErrorCode = this.errorCode;
        // The three-argument form always sets httpCode to -1.
        this.httpCode = -1;
        this.message = message;
    }

    public MediaError(int errorType, int errorCode, int httpCode, String message) {
        this.errorType = errorType;
        this.legacyErrorType = this.errorType;
        this.errorCode = errorCode;
        this.legacyErrorCode = this.errorCode;
        this.httpCode = httpCode;
        this.message = message;
    }

    @Override
    public String toString() {
        // The legacy fields are left out of this text.
        return "MediaError{" +
                "errorType=" + errorType +
                ", errorCode=" + errorCode +
                ", httpCode=" + httpCode +
                ", message='" + message + '\'' +
                '}';
    }
}
