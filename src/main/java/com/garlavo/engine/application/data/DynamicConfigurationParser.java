/*
 * Holds the parse errors for dynamic configuration and nested testings parsing; unlike the
 * built-in parser's exception, both are checked and carry only a wrapped cause.
 */
package com.garlavo.engine.application.data;

public interface DynamicConfigurationParser {

    final class ConfigurationParseException extends Exception {

        public ConfigurationParseException(Throwable cause) {
            super(cause);
        }
    }

    interface DynamicTestingsParser {

        final class TestingsParseException extends Exception {

            public TestingsParseException(Throwable cause) {
                super(cause);
            }
        }
    }
}
