/*
 * Maps a channel number to a configured value by trying the configuration's channel rules in
 * order. withChannelNumber and withConfiguration set the inputs. resolve picks the first rule
 * whose pattern matches the whole number text and stores its value, and isFailed and getResult
 * report the outcome. resolve overwrites the constructor's result even when no rule matches.
 */
package com.garlavo.services.manager;

import java.util.List;
import java.util.regex.Pattern;

class ChannelResolver {
    private String result;
    private String channelNumber;
    private NLSConfiguration configuration;
    private boolean failed = false;

    public ChannelResolver(String result) {
        this.result = result;
    }

    public ChannelResolver withChannelNumber(int channelNumber) {
        this.channelNumber = normalizeChannelNumber(String.valueOf(channelNumber));
        return this;
    }

    public ChannelResolver withConfiguration(NLSConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Any miss, whether a null configuration, a null rule list or no matching pattern, sets result
     * to null and failed to true.
     */
    public void resolve() {
        this.result = lookupResult();
        if (result == null) {
            this.failed = true;
        }
    }

    public String getResult() {
        return result;
    }

    private String lookupResult() {
        final ChannelRule rule = findMatchingRule(this.configuration);
        return rule != null ? rule.getValue() : null;
    }

    private ChannelRule findMatchingRule(NLSConfiguration configuration) {
        ChannelRule rule = null;
        if (configuration != null && channelNumber != null) {
            final List<ChannelRule> channelRules = configuration.channelRules;
            if (channelRules != null) {
                for (ChannelRule channelRule : channelRules) {
                    if (matchesPattern(channelRule.getPattern(), channelNumber)) {
                        rule = channelRule;
                        break;
                    }
                }
            }
        }
        return rule;
    }

    /**
     * Pattern.matches needs the whole string to match, so 1\d\d matches 150 but not 1500. An empty
     * pattern never matches.
     */
    private static boolean matchesPattern(String regexPattern, String string) {
        if (regexPattern.length() == 0) {
            return false;
        } else {
            return Pattern.matches(regexPattern, string);
        }
    }

    private static String normalizeChannelNumber(String channelNumber) {
        final String trimmed = (channelNumber != null) ? channelNumber.trim() : null;
        if (trimmed != null) {
            return trimmed.length() != 0 ? trimmed : null;
        }
        return null;
    }
}
