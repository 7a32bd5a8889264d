/*
 * Holds a parsed dynamic configuration as public fields that the parser in this package fills and
 * that the getters return unchanged. Option groups are insertion-ordered maps from nlid to option,
 * and outer groups map a key to such option groups. Redirects are flat lists. Any field the parser
 * found nothing for stays null rather than empty.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class DefaultDynamicConfiguration implements DynamicConfiguration {

    public Group<Option>               baseOptions;
    public Group<Group<Option>>        countryGroups;
    public Group<Group<Option>>        languageGroups;
    public Group<Group<Option>>        platformGroups;
    public List<DeviceRedirect>        deviceRedirects;
    public List<VersionRedirect>       versionRedirects;

    @Override
    public Group<Option> getOptions() {
        return baseOptions;
    }

    @Override
    public Group<Group<Option>> getOptionGroups() {
        // Returns the groups parsed from "locale.country"; the two methods below return those
        // parsed from "locale.language" and "locale.platforms".
        return countryGroups;
    }

    @Override
    public Group<Group<Option>> getDebugOptionGroups() {
        return languageGroups;
    }

    @Override
    public Group<Group<Option>> getReleaseOptionGroups() {
        return platformGroups;
    }

    @Override
    public List<DeviceRedirect> getDeviceRedirects() {
        return deviceRedirects;
    }

    @Override
    public List<VersionRedirect> getVersionRedirects() {
        return versionRedirects;
    }

    public static class DefaultTestings extends DefaultGroup<Group<Group<Option>>> implements Testings {
    }

    public static class DefaultOption implements Option {

        /**
         * Key under which the option is stored in its group; the parser only creates options whose
         * nlid is trimmed and non-blank.
         */
        public String              nlid;
        public boolean             enabled;
        /**
         * url holds a primitive made from the trimmed "url" string, and params holds the converted
         * "params" value; each is null when absent.
         */
        public NLData              url;
        public NLData              params;
        /** The option's original JSON, kept only when "keepRawJSON" is true. */
        public JSONObject          rawJson;

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public NLData getValue() {
            return url;
        }

        @Override
        public NLData getDefaultValue() {
            return params;
        }

        @Override
        public String toString() {
            return "{nlid=" + nlid + ",enabled=" + enabled + ",url=" + url + ",params=" + params + "}";
        }
    }

    /**
     * As a LinkedHashMap it iterates in first-insertion order, and putting an existing key
     * replaces the value without moving it. The parser sets id and name, e.g. id "zh_cn" with name
     * "zh-CN" for a country key.
     */
    public static class DefaultGroup<T> extends LinkedHashMap<String, T> implements Group<T> {

        public String id;
        public String name;

    }

    public static class DefaultDeviceRedirect implements DeviceRedirect {
        public String url;
        /**
         * deviceKey is the member name inside the entry's "deviceId" object, and deviceId is its
         * trimmed value, which getDevice returns.
         */
        public String deviceKey;
        public String deviceId;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getDevice() {
            return deviceId;
        }
    }

    public static class DefaultVersionRedirect implements VersionRedirect {
        public String url;
        /**
         * The parser sets exactly one of code and number on each instance, so one of getVersion
         * and getMatch returns null.
         */
        public String code;
        public String number;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getVersion() {
            return number;
        }

        @Override
        public String getMatch() {
            return code;
        }
    }

}
