/*
 * Turns a JSON configuration string into a DefaultDynamicConfiguration, and a testings string into
 * nested option groups. Both parsers hand option objects to Helper. Helper builds each
 * DefaultOption and turns its "params" into NLData through a factory wrapper that names every
 * created value after the option's nlid. Input is read leniently: items that are not objects, or
 * that lack a non-blank nlid, url or id, are skipped. Each container is created only once
 * something lands in it, so empty input yields null. Malformed JSON, or a params array that
 * NLDataParser rejects, surfaces as the parser's checked exception.
 */
package com.garlavo.engine.application.data.impl;

import android.text.TextUtils;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataFactoryWrapper;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.collection.NLMutableData;
import com.garlavo.engine.application.collection.NLMutableDictionary;
import com.garlavo.engine.application.data.DynamicConfiguration.DeviceRedirect;
import com.garlavo.engine.application.data.DynamicConfiguration.Group;
import com.garlavo.engine.application.data.DynamicConfiguration.Option;
import com.garlavo.engine.application.data.DynamicConfiguration.VersionRedirect;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultDeviceRedirect;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultGroup;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultOption;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultTestings;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultVersionRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultDynamicConfigurationParser implements DynamicConfigurationParser {

    private final String configJson;
    private final Helper helper;

    /**
     * @param factory used to create NLData.
     */
    public DefaultDynamicConfigurationParser(String json, NLDataFactory factory) {
        helper = new Helper(factory);
        configJson = json;
    }

    /**
     * Each call parses the stored string again and returns a new configuration. Any JSONException
     * raised below, including one from a rejected params array, is wrapped in
     * ConfigurationParseException.
     */
    public DefaultDynamicConfiguration parse() throws DynamicConfigurationParser.ConfigurationParseException {
        try {
            return parseConfiguration(configJson);
        } catch (JSONException e) {
            throw new DynamicConfigurationParser.ConfigurationParseException(e);
        }
    }

    /**
     * @throws JSONException if the JSON format is wrong
     */
    private DefaultDynamicConfiguration parseConfiguration(String json) throws JSONException {

        JSONObject rootObj = new JSONObject(json);
        JSONObject baseObj;             // base
        JSONObject localObj;            // locale
        JSONObject redirectObj;         // redirect

        DefaultGroup<Option> baseOpts = null;              // base
        Group<Group<Option>> countryOpts = null;           // locale.country
        Group<Group<Option>> languageOpts = null;          // locale.language
        Group<Group<Option>> platformOpts = null;          // locale.platforms
        List<DeviceRedirect> deviceRedirects = null;    // redirect.devices
        List<VersionRedirect> versionRedirects = null;  // redirect.versions

        // Every array under "base" is merged into one flat group regardless of its key. The keys
        // are dropped, and an option whose nlid repeats replaces the earlier one. A non-array
        // value gives null from optJSONArray, which parseOptions passes over.
        baseObj = rootObj.optJSONObject("base");
        if (baseObj != null) {
            Iterator<?> keyIter = baseObj.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next().toString();
                JSONArray baseOptArray = baseObj.optJSONArray(key);
                baseOpts = helper.parseOptions(baseOpts, baseOptArray);
            }
        }

        // A missing "locale" or "redirect" object, or a missing member inside one, leaves the
        // matching field null.
        localObj = rootObj.optJSONObject("locale");
        if (localObj != null) {
            countryOpts = parseLocaleGroup(localObj.optJSONObject("country"));
            languageOpts = parseLocaleGroup(localObj.optJSONObject("language"));
            platformOpts = parsePlatformGroup(localObj.optJSONObject("platforms"));
        }

        redirectObj = rootObj.optJSONObject("redirect");
        if (redirectObj != null) {
            deviceRedirects = parseDeviceRedirects(redirectObj.optJSONArray("devices"));
            versionRedirects = parseVersionRedirects(redirectObj.optJSONArray("versions"));
        }

        DefaultDynamicConfiguration config = new DefaultDynamicConfiguration();
        config.baseOptions = baseOpts;
        config.countryGroups = countryOpts;
        config.languageGroups = languageOpts;
        config.platformGroups = platformOpts;
        config.deviceRedirects = deviceRedirects;
        config.versionRedirects = versionRedirects;
        return config;
    }

    /**
     * Builds one option group per key whose array yields at least one valid option, and returns
     * null when none do. The id is lower-cased with Locale.US and hyphens become underscores,
     * while name keeps the key as written: "zh-CN" gives id "zh_cn" and name "zh-CN". Keys that
     * normalize alike, such as "en-US" and "en_us", share an id, so the later group replaces the
     * earlier.
     */
    private DefaultGroup<Group<Option>> parseLocaleGroup(JSONObject country) throws JSONException {
        if (country == null) return null;
        Iterator<?> keyIter = country.keys();
        DefaultGroup<Group<Option>> out = null;
        while (keyIter.hasNext()) {
            String countryKey = keyIter.next().toString();
            JSONArray countryOptArray = country.optJSONArray(countryKey);
            DefaultGroup<Option> countryOpts = helper.parseOptions(null, countryOptArray);
            if (countryOpts != null) {
                if (out == null) {
                    out = new DefaultGroup<>();
                }
                String optId = countryKey != null ? normalizeKey(countryKey.toLowerCase(Locale.US)) : countryKey;
                countryOpts.id = optId;
                countryOpts.name = countryKey;
                out.put(optId, countryOpts);
            }
        }
        return out;
    }

    /**
     * Null or empty input comes back unchanged.
     */
    private String normalizeKey(String origin){
        if (TextUtils.isEmpty(origin)) return origin;
        return origin.replace("-","_");
    }

    /**
     * Same as parseLocaleGroup, except the key is used unchanged as id, name and map key.
     */
    private DefaultGroup<Group<Option>> parsePlatformGroup(JSONObject platforms) throws JSONException {
        if (platforms == null) return null;
        Iterator<?> keyIter = platforms.keys();
        DefaultGroup<Group<Option>> out = null;
        while (keyIter.hasNext()) {
            String platformKey = keyIter.next().toString();
            JSONArray platformOptArray = platforms.optJSONArray(platformKey);
            DefaultGroup<Option> platformOpts = helper.parseOptions(null, platformOptArray);
            if (platformOpts != null) {
                if (out == null) {
                    out = new DefaultGroup<>();
                }
                platformOpts.id = platformKey;
                platformOpts.name = platformKey;
                out.put(platformKey, platformOpts);
            }
        }
        return out;
    }

    /**
     * Each entry needs a non-blank "url" and a "deviceId" object. Every member of that object with
     * a non-blank value becomes its own redirect sharing the trimmed url. For {"url":" u
     * ","deviceId":{"a":"x","b":" "}} the result is one redirect with url "u", deviceKey "a" and
     * deviceId "x". Returns null when nothing qualifies.
     */
    private List<DeviceRedirect> parseDeviceRedirects(JSONArray devicesArray) {
        if (devicesArray == null) return null;
        int size = devicesArray.length();
        List<DeviceRedirect> devices = null;
        for (int i = 0; i < size; i++) {
            JSONObject deviceObj = devicesArray.optJSONObject(i);
            if (deviceObj == null) continue;
            String url = deviceObj.optString("url");
            if (url == null || (url = url.trim()).length() == 0) continue;
            JSONObject byKeysObj = deviceObj.optJSONObject("deviceId");
            if (byKeysObj == null) continue;
            Iterator<?> keyIter = byKeysObj.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next().toString();
                String by = byKeysObj.optString(key);
                if (by == null || (by = by.trim()).length() == 0) continue;
                DefaultDeviceRedirect device = new DefaultDeviceRedirect();
                device.url = url;
                device.deviceId = by;
                device.deviceKey = key;
                if (devices == null) {
                    devices = new ArrayList<>();
                }
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Each entry with a non-blank "url" yields one redirect per non-blank item in "numbers", with
     * number set, then one per item in "codes", with code set, all sharing the url.
     * {"url":"u","numbers":["1.0"],"codes":[12]} gives two redirects: number "1.0", then code
     * "12", since optString turns the integer into its text. Returns null when nothing qualifies.
     */
    private List<VersionRedirect> parseVersionRedirects(JSONArray versionsArray) {
        if (versionsArray == null) return null;
        int size = versionsArray.length();
        List<VersionRedirect> versions = null;
        for (int i = 0; i < size; i++) {
            JSONObject versionObj = versionsArray.optJSONObject(i);
            if (versionObj == null) continue;
            String url = versionObj.optString("url");
            if (url == null || (url = url.trim()).length() == 0) continue;
            JSONArray numbersArray = versionObj.optJSONArray("numbers");
            if (numbersArray != null) {
                int count = numbersArray.length();
                for (int j = 0; j < count; j++) {
                    String number = numbersArray.optString(j);
                    if (number == null || (number = number.trim()).length() == 0) continue;
                    DefaultVersionRedirect version = new DefaultVersionRedirect();
                    version.url = url;
                    version.number = number;
                    if (versions == null) {
                        versions = new ArrayList<>();
                    }
                    versions.add(version);
                }
            }
            JSONArray codesArray = versionObj.optJSONArray("codes");
            if (codesArray != null) {
                int count = codesArray.length();
                for (int j = 0; j < count; j++) {
                    String code = codesArray.optString(j);
                    if (code == null || (code = code.trim()).length() == 0) continue;
                    DefaultVersionRedirect version = new DefaultVersionRedirect();
                    version.url = url;
                    version.code = code;
                    if (versions == null) {
                        versions = new ArrayList<>();
                    }
                    versions.add(version);
                }
            }
        }
        return versions;
    }

    /**
     * Parses a testings document: a root object with an enabled flag and a "group" array, where
     * each group's "items" are themselves groups of options. This gives three levels: testing
     * group, option group, option.
     */
    public final static class DefaultDynamicTestingsParser implements DynamicConfigurationParser.DynamicTestingsParser {

        private final JSONObject parsedJson;
        private final String configJson;
        private final Helper helper;

        public DefaultDynamicTestingsParser(String json, NLDataFactory factory) {
            helper = new Helper(factory);
            parsedJson = null;
            configJson = json;
        }

        public DefaultTestings parse() throws TestingsParseException {
            try {
                JSONObject root = parsedJson != null ? parsedJson : new JSONObject(configJson);
                return parseTestings(root);
            } catch (JSONException e) {
                throw new TestingsParseException(e);
            }
        }

        private DefaultTestings parseTestings(JSONObject root) throws JSONException {
            // A root whose "enabled" (or, failing that, "enable") flag is false yields null, as
            // does a missing "group" array.
            if (!Helper.isEnabled(root)) return null;
            JSONArray groupArray = root.optJSONArray("group");
            if (groupArray == null) return null;
            DefaultTestings out = null;
            int count = groupArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject group = groupArray.optJSONObject(i);
                if (group == null) continue;
                String groupId = group.optString("id");
                String groupName = group.optString("name");
                // A blank id falls back to the raw name, and the second check trims that name and
                // skips the group if it is blank too. For example, id " " with name " A " gives id
                // "A", while name stays " A ".
                if (groupId == null || (groupId = groupId.trim()).length() == 0) {
                    groupId = groupName;
                }
                if (groupId == null || (groupId = groupId.trim()).length() == 0) continue;
                JSONArray testingArray = group.optJSONArray("items");
                // Groups whose items produce no option group are skipped, and an id seen again
                // replaces the earlier group.
                DefaultGroup<Group<Option>> testingGroup = helper.parseGroups(testingArray);
                if (testingGroup == null) continue;
                if (out == null) {
                    out = new DefaultTestings();
                }
                testingGroup.id = groupId;
                testingGroup.name = groupName;
                out.put(groupId, testingGroup);
            }
            return out;
        }

    }

    /**
     * Runs the wrapped factory's own hook first, then names each created value with the option's
     * nlid, so every NLData built for one option, nested params included, carries that nlid.
     */
    static final class DefaultDataFactoryWrapper extends NLDataFactoryWrapper {

        private final String nlid;

        DefaultDataFactoryWrapper(NLDataFactory factory, String nlid) {
            super(factory);
            this.nlid = nlid;
        }

        @Override
        protected void onDataCreated(NLMutableData data) {
            super.onDataCreated(data);
            data.setName(nlid);
        }
    }

    static final class Helper {

        private final NLDataFactory factory;

        Helper(NLDataFactory factory) {
            this.factory = factory;
        }

        /**
         * Applies the same id and name rules as parseTestings, one level down: each group object
         * with a usable id and at least one valid option becomes an option group keyed by that id.
         */
        DefaultGroup<Group<Option>> parseGroups(JSONArray groups) throws JSONException {

            if (groups == null) return null;

            DefaultGroup<Group<Option>> out = null;
            int count = groups.length();
            for (int i = 0; i < count; i++) {
                JSONObject group = groups.optJSONObject(i);
                if (group == null) continue;
                String groupId = group.optString("id");
                String groupName = group.optString("name");
                if (groupId == null || (groupId = groupId.trim()).length() == 0) {
                    groupId = groupName;
                }
                if (groupId == null || (groupId = groupId.trim()).length() == 0) continue;
                JSONArray optionsArray = group.optJSONArray("items");
                DefaultGroup<Option> optionGroup = parseOptions(null, optionsArray);
                if (optionGroup == null) continue;
                if (out == null) {
                    out = new DefaultGroup<>();
                }
                optionGroup.id = groupId;
                optionGroup.name = groupName;
                out.put(groupId, optionGroup);
            }
            return out;
        }

        /**
         * A non-null output is appended to, which lets the base section merge several arrays into
         * one group; null options return output unchanged. Options are keyed by nlid, so a
         * repeated nlid replaces the earlier option but keeps its first position.
         */
        DefaultGroup<Option> parseOptions(DefaultGroup<Option> output, JSONArray options) throws JSONException {
            if (options == null) return output;
            int count = options.length();
            for (int i = 0; i < count; i++) {
                JSONObject optionObj = options.optJSONObject(i);
                DefaultOption opt = parseOption(optionObj);
                if (opt != null) {
                    if (output == null) {
                        output = new DefaultGroup<>();
                    }
                    output.put(opt.nlid, opt);
                }
            }
            return output;
        }

        DefaultOption parseOption(JSONObject option) throws JSONException {
            // A null option, such as a non-object array item, or one without a non-blank nlid
            // returns null, which callers skip.
            if (option == null) return null;
            String nlid = option.optString("nlid");
            if (nlid == null || (nlid = nlid.trim()).length() == 0) return null;
            // A fresh wrapper per option, so the name it assigns is this option's nlid.
            DefaultDataFactoryWrapper proxy = new DefaultDataFactoryWrapper(factory, nlid);
            DefaultOption opt = new DefaultOption();
            opt.nlid = nlid;
            opt.enabled = isEnabled(option);
            /* 判断是否需要保留 RAW JSON */
            boolean keepRawJSON = option.optBoolean("keepRawJSON", false);
            if (keepRawJSON) {
                opt.rawJson = option;
            }
            // A blank or missing url leaves opt.url null.
            String url = option.optString("url");
            if (url != null && (url = url.trim()).length() != 0) {
                opt.url = proxy.createPrimitive(url);
            }
            Object params = option.opt("params");
            if (params != null) {
                opt.params = parseParams(params, null, null, null, null, proxy);
            }
            return opt;
        }

        /**
         * "enabled" decides when present; otherwise "enable" does, with true as the default.
         * {"enable":false} gives false, while {"enabled":true,"enable":false} gives true.
         */
        static boolean isEnabled(JSONObject object) {
            return object.optBoolean("enabled", object.optBoolean("enable", true));
        }

        /**
         * Converts params recursively. The outermost object becomes the primary dictionary. Each
         * nested object becomes its own dictionary, stored in its parent under its key and in
         * primary under its dotted path, and leaves are stored the same two ways. For
         * {"a":{"b":1}}, primary holds "a" → D and "a.b" → 1, and D holds "b" → 1. Arrays are
         * converted whole by NLDataParser and are not expanded into paths. A top-level non-object
         * is converted and returned alone.
         */
        private static NLData parseParams(Object param, String prefix, String path, NLMutableDictionary primary, NLMutableDictionary secondary, NLDataFactory proxy) throws JSONException {
            if (param instanceof JSONObject) {
                JSONObject dict = (JSONObject) param;
                NLMutableDictionary data = proxy.createDictionary();
                if (primary == null) {
                    primary = data;
                } else {
                    putData(prefix, path, primary, secondary, data);
                }
                Iterator<String> keyIter = dict.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object child = dict.get(key);
                    parseParams(child, prefix != null ? prefix + "." + key : key, key, primary, data, proxy);
                }
                return data;
            }
            NLData data;
            if (param instanceof JSONArray) {
                try {
                    data = NLDataParser.create(proxy).parse(param);
                } catch (NLDataParser.NLParseException e) {
                    // The NLDataParser failure becomes a JSONException, so the enclosing parse
                    // reports it through its own exception type.
                    throw new JSONException("Failed to parse array.");
                }
            } else {
                data = proxy.createPrimitive(param);
            }
            if (primary != null) {
                putData(prefix, path, primary, secondary, data);
            }
            return data;
        }

        /**
         * A dotted path keeps the first value put there, so whichever of a literal top-level key
         * "a.b" or a nested a → b is reached first keeps that slot in primary. The parent put is
         * skipped when the parent is primary itself: for top-level keys prefix equals path, so the
         * first put already placed the value.
         */
        private static void putData(String prefix, String path, NLMutableDictionary primary, NLMutableDictionary secondary, NLData data) {
            if (!primary.hasKey(prefix)) {
                primary.put(prefix, data);
            }
            if (secondary != primary) {
                secondary.put(path, data);
            }
        }
    }

}
