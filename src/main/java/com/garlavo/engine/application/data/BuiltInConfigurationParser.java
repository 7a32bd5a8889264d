/*
 * Parser contract whose parse exception is unchecked and only carries a wrapped cause, so callers
 * need not declare it.
 */
package com.garlavo.engine.application.data;

public interface BuiltInConfigurationParser {

    final class ConfigurationParseException extends RuntimeException {

        public ConfigurationParseException(Throwable cause) {
            super(cause);
        }
    }
}
