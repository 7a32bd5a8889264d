/*
 * Turns a configuration string into plain text: decryptConfig passes some values through unchanged
 * and otherwise Base64-decodes, AES-decrypts with a key read from ConfigurationManager, and
 * unescapes a fixed set of HTML entities.
 */
package com.garlavo.toolkit.util;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.util.Base64;

import java.io.UnsupportedEncodingException;

public class ConfigDecryptUtil {

    public static String decryptConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            String trimmed = value.trim();
            // values ending with "}" are plain JSON and are not decrypted
            if (!TextUtils.isEmpty(trimmed) && !trimmed.endsWith("}")) {
                try {
                    // Any exception from the key lookup or decryption falls back to the original
                    // untrimmed value; decrypt itself returns an empty string rather than throwing
                    // on bad input.
                    return decrypt(ConfigurationManager.NLConfigurations.getRawString("nmcDecryptKey"), trimmed);
                } catch (Exception e) {
                    e.printStackTrace();
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * Returns "" when Base64 decoding fails or yields null, when AES decryption yields null, or
     * when the decrypted text is empty; each caught failure is printed, not thrown.
     */
    public static String decrypt(String key, String configString) {
        byte[] decryptBytes1 = null;
        try {
            decryptBytes1 = Base64.decode(configString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decryptBytes = null;

        try {
            if (decryptBytes1 == null) {
                return "";
            }
            decryptBytes = AESUtils.decrypt(decryptBytes1, key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            return decryptBytes == null ? "" : unescapeHtml(new String(decryptBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Applies plain String.replace calls in a fixed order, each over the whole string; text
     * without these entities comes back unchanged, and null or empty input gives an empty string.
     */
    private static String unescapeHtml(String escaped) {
        if (TextUtils.isEmpty(escaped)) {
            return "";
        }
        escaped = escaped.replace("&lsquo;", "\u2018");
        escaped = escaped.replace("&rsquo;", "\u2019");
        escaped = escaped.replace("&ldquo;", "\u201c");
        escaped = escaped.replace("&rdquo;", "\u201d");
        escaped = escaped.replace("&trade;", "\u2122");
        escaped = escaped.replace("&amp;", "&");
        escaped = escaped.replace("&frasl;", "/");
        escaped = escaped.replace("&lt;", "<");
        escaped = escaped.replace("&gt;", ">");
        escaped = escaped.replace("&hellip;", "\u2026");
        escaped = escaped.replace("&ndash;", "\u2013");
        escaped = escaped.replace("&quot;", "\"");
        escaped = escaped.replace("&nbsp;", " ");
        return escaped;
    }
}
