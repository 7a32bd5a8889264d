/*
 * Checked exception for parser failures. Its four constructors pass the message and cause straight
 * to Exception.
 */
package com.garlavo.common.parser.exception;

public class ParserException extends Exception {
    public ParserException() {
    }

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
