/*
 * Logging contract with plain and format-string variants for info and error, plus a plain warn.
 */
package com.garlavo.notification.utils;

/**
 * Interface for a log.
 */
public interface ILog {

    void info(String message);

    void infoFormat(String formatter, Object... args);

    void warn(String message);

    void errorFormat(String formatter, Object... args);

    void error(String message);
}
