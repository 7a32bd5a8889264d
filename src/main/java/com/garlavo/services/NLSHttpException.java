/*
 * IOException that pairs a message with the HTTP status code passed by the thrower.
 */
package com.garlavo.services;

import java.io.IOException;

/**
 * NLSHttpException
 */
public class NLSHttpException extends IOException {
    private int statusCode;

    public NLSHttpException(String msg, int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }
}
