/*
 * Checked exception for service calls that can wrap an underlying cause.
 */
package com.garlavo.services;

public class NLSException extends Exception {

    public NLSException() {
        super();
    }

    public NLSException(Throwable t) {
        super(t);
    }

}
