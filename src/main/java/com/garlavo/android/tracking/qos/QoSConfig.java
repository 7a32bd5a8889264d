/*
 * Holds QoS settings as strings in a map: the update interval in milliseconds (default 60000), the
 * server URL, a site id and a product id. toParamMap builds the subset that is sent with every
 * event.
 */
package com.garlavo.android.tracking.qos;

import java.util.HashMap;
import java.util.Map;

class QoSConfig {

    private Map<String, String> values;

    QoSConfig() {
        values = new HashMap<>();
        setUpdateInterval(60 * 1000);
    }

    public long getUpdateInterval() {
        return getLongValue("updateInterval");
    }

    public void setUpdateInterval(long updateInterval) {
        values.put("updateInterval", String.valueOf(updateInterval));
    }

    public String getServerUrl() {
        return getValue("serverUrl");
    }

    public void setServerUrl(String url) {
        values.put("serverUrl", url);
    }

    public void setSiteId(String siteId) {
        values.put("siteID", siteId);
    }

    public String getSiteId() {
        return getValue("siteID");
    }

    public void setProductId(String productId) {
        values.put("productID", productId);
    }

    public String getProductId() {
        return getValue("productID");
    }

    public Map<String, Object> toParamMap() {
        HashMap<String, Object> map = new HashMap<>();
        // Intervals above 1000 ms are sent in seconds and others are sent unchanged. 60000 gives
        // 60, while exactly 1000 gives 1000 and 500 gives 500.
        int timeFactor = getUpdateInterval() > 1000 ? 1000 : 1;
        map.put("updateInterval", getUpdateInterval() / timeFactor);
        // Site and product ids are null in the map when they were never set.
        map.put("siteID", getSiteId());
        map.put("productID", getProductId());
        return map;
    }

    private Long getLongValue(String key) {
        String value = values.get(key);
        // Returns -1 when the key is absent. A stored value that is not numeric makes parseLong
        // throw.
        return value != null ? Long.parseLong(value) : -1;
    }

    private String getValue(String key) {
        return values.get(key);
    }

}
