/*
 * Unchecked exception for a malformed module object, built from a message, or for a wrapped Rhino
 * script error.
 */
package com.garlavo.android.tracking.js;

import org.mozilla.javascript.RhinoException;

public class JSTrackingException extends RuntimeException {

    public JSTrackingException(String message) {
        super(message);
    }

    public JSTrackingException(RhinoException e) {
        super(e);
    }
}
