/*
 * Keeps tracking parameters in one HashMap behind chained put methods. The typed putters all
 * funnel into putObject, and the readers and copy give the values back.
 */
package com.garlavo.android.tracking.core.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NLTrackingBasicParams implements NLTrackingParams, Serializable {

    /**
     * The map may hold null values, because putString passes null straight through.
     */
    private final Map<String, Object> params;

    public NLTrackingBasicParams() {
        params = new HashMap<>();
    }

    /**
     * Copies the entries of the other instance at construction. Later changes to either instance
     * do not affect the other.
     */
    public NLTrackingBasicParams(NLTrackingBasicParams params) {
        this();
        putAll(params);
    }

    public NLTrackingBasicParams(Map<String, Object> params) {
        this();
        putAll(params);
    }

    public NLTrackingBasicParams putBoolean(String key, boolean value) {
        putObject(key, value);
        return this;
    }

    public NLTrackingBasicParams putInt(String key, int value) {
        putObject(key, value);
        return this;
    }

    public NLTrackingBasicParams putLong(String key, long value) {
        putObject(key, value);
        return this;
    }

    public NLTrackingBasicParams putString(String key, String value) {
        putObject(key, value);
        return this;
    }

    /**
     * A later put under the same key replaces the earlier value. Subclasses add entries through
     * this method.
     */
    protected NLTrackingBasicParams putObject(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * A null map is ignored, and entries with matching keys overwrite existing ones.
     */
    public NLTrackingBasicParams putAll(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public NLTrackingBasicParams putAll(NLTrackingBasicParams params) {
        if (params != null) {
            this.params.putAll(params.params);
        }
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Non-string values are turned into strings with toString, so putInt("a", 5) then
     * getString("a") gives "5". The default is returned only when the value is null or the key is
     * absent.
     */
    public String getString(String key, String defaultValue) {
        Object value = get(key);
        if (value != null) {
            return (value instanceof String ? (String) value : value.toString());
        }
        return defaultValue;
    }

    /**
     * Compares with equals, so an Integer 5 stored by putInt does not equal a Long 5L.
     */
    public boolean isEqual(String key, Object value) {
        return equalsNullSafe(get(key), value);
    }

    public Object remove(String key) {
        return params.remove(key);
    }

    /**
     * Returns a new shallow map, so changes to it do not reach this instance.
     */
    public Map<String, Object> copy() {
        return new HashMap<>(params);
    }

    @Override
    public String toString() {
        return params.toString();
    }

    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        return obj1 != null ? obj1.equals(obj2) : obj2 == null;
    }
}
