/*
 * Holds Google Analytics settings as strings in one map, read back through typed getters that fall
 * back to false or -1 when a key is absent.
 */
package com.garlavo.android.tracking.ga;

import java.util.HashMap;
import java.util.Map;

public class GAConfig {

    private Map<String, String> settings;

    GAConfig() {
        settings = new HashMap<>();
        // Defaults the update interval to 300,000 ms, so the interval check in
        // NLGATracker.Builder.build passes unless the value is overwritten.
        setUpdateInterval(5 * 60 * 1000);
    }

    public String getTrackingId() {
        return settings.get("gaa");
    }

    public void setTrackingId(String trackingId) {
        settings.put("gaa", trackingId);
    }

    public long getUpdateInterval() {
        return getLong("updateInterval");
    }

    public void setUpdateInterval(long intervalInMillis) {
        settings.put("updateInterval", String.valueOf(intervalInMillis));
    }

    public boolean isAdvertisingIdCollectionEnabled() {
        return getBoolean("advertisingIdCollection");
    }

    public boolean isExceptionReportingEnabled() {
        return getBoolean("exceptionReporting");
    }

    public boolean isAutoActivityTrackingEnabled() {
        return getBoolean("autoActivityTracking");
    }

    private boolean getBoolean(String key) {
        //noinspection SimplifiableIfStatement
        String value = settings.get(key);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return false;
    }

    private Long getLong(String key) {
        String value = settings.get(key);
        // A missing key gives -1; a stored value that is not a number would throw
        // NumberFormatException.
        return value != null ? Long.parseLong(value) : -1L;
    }
}
