/*
 * Turns configuration text into an NLSConfiguration, and decrypts Base64 AES payloads for both
 * configurations and app keys. parseConfiguration first runs decryptConfig. It then merges every
 * setting array under "base" into one ordered map and reads channel rules from redirect.versions;
 * a configuration with no valid settings yields null. decryptPayload decodes, decrypts with
 * AESUtils and unescapes HTML entities, returning an empty string where decoding or decryption
 * gives no data.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.services.util.AESUtils;
import com.garlavo.services.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigParser {

    public NLSConfiguration parseConfiguration(String configuration, String appId) throws JSONException {
        String body = decryptConfig(configuration, appId);
        // An empty decrypted body makes the JSONObject constructor throw JSONException, which
        // ConfigLoader reports as code -3.
        JSONObject jsonObject = new JSONObject(body);
        JSONObject base = jsonObject.optJSONObject("base");
        LinkedHashMap<String, NLSSetting> settings = null;
        if (base != null) {
            Iterator<String> ite = base.keys();
            while (ite.hasNext()) {
                // All arrays under base are merged into one map. A later setting with the same
                // name replaces the earlier value, but LinkedHashMap keeps the first insertion
                // position, so its place in iteration order stays the same.
                settings = parseSettings(settings, base.optJSONArray(ite.next().toString()));
            }
        }
        if (settings == null || settings.isEmpty())
            return null;
        List<ChannelRule> rules = null;
        JSONObject redirect = jsonObject.optJSONObject("redirect");
        if (redirect != null) {
            // Channel rules are optional; without a redirect object, channelRules is set to null.
            rules = parseServerAddresses(redirect.optJSONArray("versions"));
        }
        NLSConfiguration config = new NLSConfiguration(settings);
        config.channelRules = rules;
        return config;
    }

    /**
     * The map is created lazily, so it stays null until some array produces a valid setting;
     * parseConfiguration treats null as no configuration.
     */
    private LinkedHashMap<String, NLSSetting> parseSettings(LinkedHashMap<String, NLSSetting> settings, JSONArray array) {
        if (array == null)
            return settings;
        int size = array.length();
        for (int i = 0; i < size; ++i) {
            NLSSetting setting = parseSetting(array.optJSONObject(i));
            if (setting != null) {
                if (settings == null) {
                    settings = new LinkedHashMap<String, NLSSetting>();
                }
                settings.put(setting.getName(), setting);
            }
        }
        return settings;
    }

    private NLSSetting parseSetting(JSONObject object) {
        if (object == null)
            return null;
        // Settings without a non-blank nlid are skipped; optString gives an empty string for a
        // missing key.
        String nlid = object.optString("nlid");
        if (nlid == null || (nlid = nlid.trim()).length() == 0)
            return null;
        NLSSetting setting = new NLSSetting(nlid);
        setting.enabled = isEnabled(object);
        // A blank url leaves setting.value unset, but the trimmed, possibly empty string is still
        // passed on to parseParams.
        String value = object.optString("url");
        if (value != null) {
            value = value.trim();
            if (value.length() != 0) {
                setting.value = value;
            }
        }
        setting.params = parseParams(value, object.optJSONObject("params"));
        return setting;
    }

    //标签：（enabled / enable） 值：（true / false）
    private boolean isEnabled(JSONObject object) {
        // enabled takes precedence over enable, and if neither key is present the setting counts
        // as enabled.
        return object.optBoolean("enabled", object.optBoolean("enable", true));
    }

    /**
     * url goes in first, so an entry named url inside params overrides it. For example, {"url":" a
     * ","params":{"url":"b"}} ends with params url = b while setting.value stays a.
     */
    private Map<String, String> parseParams(String value, JSONObject object) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(value))
            params.put("url", value);
        if (object != null) {
            Iterator<String> ite = object.keys();
            String name;
            while (ite.hasNext()) {
                name = ite.next();
                params.put(name, object.optString(name));
            }
        }
        return params;
    }

    /**
     * Each entry with a non-blank url and a numbers array gives one ChannelRule per non-blank
     * number, so {"url":"u","numbers":["1"," ","2"]} gives rules (u,1) and (u,2). Returns null,
     * not an empty list, when no rule is found.
     */
    private List<ChannelRule> parseServerAddresses(JSONArray array) {
        if (array == null)
            return null;
        String url;
        JSONArray numbers;
        String number;
        List<ChannelRule> rules = null;
        int length = array.length(), numberLength;
        JSONObject jsonObject;
        for (int i = 0; i < length; ++i) {
            jsonObject = array.optJSONObject(i);
            if (jsonObject == null)
                continue;
            url = jsonObject.optString("url");
            if (url == null || (url = url.trim()).length() == 0)
                continue;
            numbers = jsonObject.optJSONArray("numbers");
            if (numbers == null)
                continue;
            numberLength = numbers.length();
            for (int j = 0; j < numberLength; ++j) {
                number = numbers.optString(j);
                if (number == null || (number = number.trim()).length() == 0)
                    continue;
                ChannelRule rule = new ChannelRule(url, number);
                if (rules == null) {
                    rules = new ArrayList<ChannelRule>();
                }
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * The text is returned as it is in four cases: there is no appId, it is blank, its trimmed
     * form ends with } and so already looks like a JSON object, or decryption throws. In each case
     * the untrimmed original comes back.
     */
    public static String decryptConfig(String configuration, String appId) {
        if (TextUtils.isEmpty(configuration) || TextUtils.isEmpty(appId))
            return configuration;
        String config = configuration.trim();
        if (TextUtils.isEmpty(config))
            return configuration;
        if (config.endsWith("}"))
            return configuration;
        try {
            return decryptPayload(appId, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configuration;
    }

    /**
     * appId is used as the AES key. A Base64 decoding failure returns an empty string at once, and
     * a null decryption result also ends as an empty string after unescapeHtml.
     */
    public static String decryptPayload(String appId, String payload) {
        byte[] data = null;
        try {
            data = Base64.decode(payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decrypt = null;
        try {
            if (data == null)
                return "";
            decrypt = AESUtils.decrypt(data, appId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String decryptStr = "";
        try {
            if (decrypt != null)
                decryptStr = new String(decrypt, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (decryptStr != null)
            decryptStr = unescapeHtml(decryptStr);
        return decryptStr;
    }

    /**
     * Key that ConfigLoader uses to decrypt the appKey itself before any configuration is fetched.
     */
    static final String KEY_APP = "<APP_KEY_SECRET>";

    private static String unescapeHtml(String decryptStr) {
        // An empty input returns an empty string, so decryptPayload never hands back null when it
        // returns.
        if (TextUtils.isEmpty(decryptStr))
            return "";
        // Order matters here. "&amp;" is replaced before "&lt;", "&gt;", "&quot;" and "&nbsp;", so
        // "&amp;lt;" ends up as "<".
        String temp = decryptStr.replace("&lsquo;", "\u2018");
        temp = temp.replace("&rsquo;", "\u2019");
        temp = temp.replace("&ldquo;", "\u201C");
        temp = temp.replace("&rdquo;", "\u201D");
        temp = temp.replace("&trade;", "\u2122");
        temp = temp.replace("&amp;", "&");
        temp = temp.replace("&frasl;", "/");
        temp = temp.replace("&lt;", "<");
        temp = temp.replace("&gt;", ">");
        temp = temp.replace("&hellip;", "\u2026");
        temp = temp.replace("&ndash;", "\u2013");
        temp = temp.replace("&quot;", "\"");
        // &nbsp; becomes an ordinary space, not a non-breaking one.
        return temp.replace("&nbsp;", " ");
    }
}
