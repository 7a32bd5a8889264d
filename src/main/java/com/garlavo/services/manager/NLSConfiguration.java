/*
 * Wraps the named settings map and reads well-known entries from it, with each getter falling back
 * to a default when the setting is absent. Channel rules are kept alongside for ChannelResolver.
 */
package com.garlavo.services.manager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class NLSConfiguration implements Serializable {
    LinkedHashMap<String, NLSSetting> settings;
    List<ChannelRule> channelRules;

    public NLSConfiguration(LinkedHashMap<String, NLSSetting> settings) {
        this.settings = settings;
    }

    public String getAppUrl() {
        final NLSSetting setting = getSetting("nl.service.app");
        return setting != null ? setting.getValue() : null;
    }

    @Deprecated
    public String getAppUrlLegacy() {
        return getAppUrl();
    }

    public String getPersonalizationUrl() {
        final NLSSetting setting = getSetting("nl.service.personalization");
        return setting != null ? setting.getValue() : null;
    }

    public long getSessionPollIntervalMs() {
        final NLSSetting setting = getSetting("nl.service.interval");
        // Params are in seconds, so a sessionPoll of 300 gives 300,000 ms. The same default
        // applies when the setting exists but lacks the param.
        return setting == null ? 300000L : setting.getIntParam("sessionPoll", 300) * 1000L;
    }

    public long getAccessTokenIntervalMs() {
        final NLSSetting setting = getSetting("nl.service.interval");
        return setting == null ? 5400000L : setting.getIntParam("accessToken", 5400) * 1000L;
    }

    public boolean isAdobeSessionPollEnabled() {
        final NLSSetting setting = getSetting("nl.app.settings");
        return setting == null ? false : setting.getBooleanParam("adobeSessionPoll");
    }

    public boolean isDebugLogEnabled() {
        final NLSSetting setting = getSetting("nl.app.settings");
        // An absent setting means debug logging is on. A setting that is present without a
        // debugLog param gives false, because parsing null yields false.
        return setting == null ? true : setting.getBooleanParam("debugLog");
    }

    public NLSSetting getSetting(String name) {
        // A null or empty map gives null for any name.
        if (settings == null || settings.isEmpty()) {
            return null;
        }
        return settings.get(name);
    }
}
