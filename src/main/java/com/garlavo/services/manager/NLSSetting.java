/*
 * One named configuration entry with a value and optional string params.
 */
package com.garlavo.services.manager;

import java.io.Serializable;
import java.util.Map;

public class NLSSetting implements Serializable {
    String name;
    String value;
    Map<String, String> params;
    boolean enabled = true;

    public NLSSetting(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getParam(String key) {
        return params == null ? null : params.get(key);
    }

    /**
     * A missing key, or text that is not a plain integer such as 5m, makes parseInt throw, so the
     * default is returned.
     */
    public int getIntParam(String key, int defaultVal) {
        try {
            return Integer.parseInt(getParam(key));
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * True only for the text true, in any letter case.
     */
    public boolean getBooleanParam(String key) {
        return Boolean.parseBoolean(getParam(key));
    }
}
