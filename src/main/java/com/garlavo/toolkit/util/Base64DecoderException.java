/*
 * Plain checked exception that only carries an optional detail message.
 */
package com.garlavo.toolkit.util;

public class Base64DecoderException extends Exception {

    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
