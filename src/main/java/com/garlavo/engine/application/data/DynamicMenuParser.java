package com.garlavo.engine.application.data;

public interface DynamicMenuParser {

    /**
     * Checked exception wrapping the underlying cause of a menu parse failure.
     */
    final class MenuParseException extends Exception {

        public MenuParseException(Throwable cause) {
            super(cause);
        }
    }
}
