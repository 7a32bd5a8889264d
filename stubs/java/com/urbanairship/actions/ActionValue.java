/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers.
 */
package com.urbanairship.actions;

/**
 * The value of one action of a push message (a JSON value).
 */
public class ActionValue {

    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    /**
     * The value when it is a string, else null.
     */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
