/*
 * Produces a menu tree from one parse call and reports failures as a checked exception wrapping
 * the cause.
 */
package com.garlavo.engine.application.data;

public interface DynamicMenuParser {

    DynamicMenu parse() throws MenuParseException;

    final class MenuParseException extends Exception {

        public MenuParseException(Throwable cause) {
            super(cause);
        }
    }
}
