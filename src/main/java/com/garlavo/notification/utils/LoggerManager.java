/*
 * Shared base for the named loggers. It sends each call to an SLF4J logger chosen by name and puts
 * a fixed version tag and the optional bracketed suffix in front of every message or format
 * string.
 */
package com.garlavo.notification.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoggerManager implements ILog {

    private final Logger logger;

    private final String prefix;

    public LoggerManager(String name, String suffix) {
        this.logger = LoggerFactory.getLogger(name);
        // For example, suffix "ShareUtil" gives the prefix "[4.9.1][ShareUtil]", and a null suffix
        // gives just "[4.9.1]".
        this.prefix = "[4.9.1]"
                + (suffix == null ? "" : "[" + suffix + "]");
    }

    @Override
    public void infoFormat(String formatter, Object... args) {
        // The prefix is joined to the format string itself, so SLF4J fills the "{}" placeholders
        // that follow it from args.
        logger.info(this.prefix + formatter, args);
    }


    @Override
    public void info(String message) {
        logger.info(this.prefix + message);
    }

    @Override
    public void warn(String message) {
        logger.warn(this.prefix + message);
    }

    @Override
    public void errorFormat(String formatter, Object... args) {
        logger.error(this.prefix + formatter, args);
    }

    @Override
    public void error(String message) {
        logger.error(this.prefix + message);
    }

}
