package com.garlavo.services.manager;

import java.io.Serializable;

/**
 * A redirect of the configuration: app builds whose number matches {@link #getPattern()} load the
 * configuration from {@link #getValue()} instead.
 */
public class ChannelRule implements Serializable {
    private final String value;
    private final String pattern;

    public ChannelRule(String value, String pattern) {
        this.value = value;
        this.pattern = pattern;
    }

    public String getValue() {
        return value;
    }

    public String getPattern() {
        return pattern;
    }
}
