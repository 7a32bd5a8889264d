/*
 * Base response holding a code and a string map of data, with typed getters for subclasses. A
 * "failedgeo" code marks a geography failure, and its location details are read from the data map.
 * A static, replaceable message generator maps codes to text, and the default one returns null for
 * every code.
 */
package com.garlavo.services;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.util.Map;

/**
 * Base Response.
 */
public class NLSResponse {

    private static NLSMsgGenerator defaultGenerator = new DefaultMsgGenerator();
    private String code;
    private Map<String, String> data;

    /**
     * 返回code
     *
     * @return code
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getData(String key) {
        if (data == null) {
            return null;
        }
        return data.get(key);
    }

    /**
     * TextUtils.equals handles null, so a null code is simply not failed-geo.
     */
    public boolean isFailedGeo() {
        return TextUtils.equals("failedgeo", code);
    }

    public NLSFailedgeoInfo getGeoInfo() {
        // Null unless the code is "failedgeo" and data is present. Missing keys become null
        // constructor arguments.
        return !isFailedGeo() || data == null ? null : new NLSFailedgeoInfo(data.get("ip"),
                data.get("geoCoord"), data.get("country"), data.get("countryName"), data.get("state"), data.get("city"),
                data.get("postalCode"));
    }

    /**
     * 获得一个String字段
     *
     * @param key key
     * @return value
     */
    protected String getString(String key) {
        if (data == null) {
            return null;
        }
        return data.get(key);
    }

    protected boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; null or any other text gives false.
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Null data, a missing key or non-numeric text all return defaultValue, because parseInt(null)
     * also throws NumberFormatException. For example, "12" gives 12 and "abc" gives defaultValue.
     */
    protected int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static NLSMsgGenerator getMsgGenerator() {
        return defaultGenerator;
    }

    /**
     * Unlike the request factory setter, this accepts null and stores it as is.
     */
    public static void setMsgGenerator(NLSMsgGenerator generator) {
        NLSResponse.defaultGenerator = generator;
    }

    private static class DefaultMsgGenerator implements NLSMsgGenerator {
        @Override
        public String generate(String code) {
            return null;
        }
    }

    public interface NLSMsgGenerator {
        String generate(String code);
    }

    @Override
    public String toString() {
        return "NLSResponse{" +
               "code='" + code + '\'' +
               ", data=" + data +
               '}';
    }

}
