/*
 * Builds an AlertConfig from JSON text, which is either read from an app asset or passed in
 * directly. parseConfig reads the "sections" array first. For each section type it then reads the
 * top-level array with the same name. The globalAlert, teamAlert and gameAlert types fill their
 * own slots, and every other type is merged into one customer alert list. Sections and alerts are
 * filled by reflection: each JSON value is copied into the field whose name matches its key,
 * across the whole class hierarchy.
 */
package com.garlavo.notification.impl.airship.utils;

import android.content.Context;

import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.Section;
import com.garlavo.notification.bean.impl.Alert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration loader.
 */
public class ConfigHelper {

    private ConfigHelper() {
    }

    /**
     * Returns null for a null argument or any read failure. The stream is closed in every case,
     * and the reader uses the platform default charset.
     */
    public static AlertConfig loadConfigFromAssets(Context mContext, String name) {
        if (mContext == null || name == null) {
            return null;
        }

        InputStream mInputStream = null;
        try {
            mInputStream = mContext.getResources().getAssets().open(name);
            InputStreamReader mInput = new InputStreamReader(mInputStream);
            StringBuffer mContent = new StringBuffer();
            char[] mBuffer = new char[1024];
            int mOffset;
            while ((mOffset = mInput.read(mBuffer)) > 0) {
                mContent.append(mBuffer, 0, mOffset);
            }
            return parseConfig(mContent.toString());

        } catch (IOException ignored) {
            ignored.printStackTrace();
            return null;
        } finally {
            if (mInputStream != null) {

                try {
                    mInputStream.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for blank text, malformed JSON, or a missing or empty "sections" array.
     * Otherwise customerAlert is always set, possibly to an empty array. The three named slots are
     * set only when a section of that type appears, and stay null if its array is missing.
     */
    public static AlertConfig parseConfig(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().length() <= 0) {
            return null;
        }

        JSONObject mJSONObject = null;
        try {
            mJSONObject = new JSONObject(jsonStr);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        if (mJSONObject == null) {
            return null;
        }

        Section[] sections = parseSections(mJSONObject.optJSONArray("sections"));
        if (sections == null || sections.length <= 0) {
            return null;
        }
        AlertConfig alertConfig = new AlertConfig();

        alertConfig.setSections(sections);

        if (sections != null) {
            List<Alert> alerts = new ArrayList<>();
            // A type listed twice is parsed twice: a named slot is overwritten with the same
            // result, while a custom type adds its alerts to the customer list again.
            for (Section section : sections) {
                String type = section.getType();
                if (type != null) {
                    if ("globalAlert".equals(type)) {
                        alertConfig.setGlobalAlert(parseAlerts(mJSONObject.optJSONArray("globalAlert"), "globalAlert"));
                    } else if ("teamAlert".equals(type)) {
                        alertConfig.setTeamAlert(parseAlerts(mJSONObject.optJSONArray("teamAlert"), "teamAlert"));
                    } else if ("gameAlert".equals(type)) {
                        alertConfig.setGameAlert(parseAlerts(mJSONObject.optJSONArray("gameAlert"), "gameAlert"));
                    } else {
                        // For example, a section of type "promo" reads the top-level "promo"
                        // array, and each resulting alert is created with type "promo".
                        Alert[] tempAlerts = parseAlerts(mJSONObject.optJSONArray(type), type);
                        if (tempAlerts != null) {
                            for (Alert a : tempAlerts) {
                                alerts.add(a);
                            }
                        }
                    }
                }
            }
            alertConfig.setCustomerAlert(alerts.toArray(new Alert[alerts.size()]));
        }
        return alertConfig;
    }

    private static Section[] parseSections(JSONArray sectionArray) {
        if (sectionArray == null) {
            return null;
        }
        // An element that is not an object still leaves a Section with default fields at its
        // index, because the Section is created before getJSONObject throws.
        Section[] sections = new Section[sectionArray.length()];
        for (int i = 0; i < sections.length; i++) {
            try {
                sections[i] = new Section();
                populateFields(sectionArray.getJSONObject(i), sections[i]);
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
        return sections;
    }

    private static Alert[] parseAlerts(JSONArray alertArray, String type) {
        if (alertArray == null) {
            return null;
        }
        List<Alert> alerts = new ArrayList<>();
        for (int i = 0; i < alertArray.length(); i++) {
            // Each alert is created with its type and true, then kept only if isEnabled() is still
            // true after population. A missing or non-object element leaves the alert as
            // constructed.
            Alert mAlert = new Alert(type, true);
            populateFields(alertArray.optJSONObject(i), mAlert);
            if (mAlert.isEnabled()) {
                alerts.add(mAlert);
            }
        }
        return alerts.toArray(new Alert[alerts.size()]);
    }

    /**
     * Collects declared fields from the runtime class up to, but not including, Object, so
     * inherited fields are filled as well.
     */
    private static void populateFields(JSONObject data, Object dst) {
        if (data == null || dst == null) {
            return;
        }

        Class<?> clazz = dst.getClass();
        List<Field> fieldList = new ArrayList<>();
        while (clazz != Object.class) {// 到达最上层的父类(Object类)时停止.
            Field[] mFields = clazz.getDeclaredFields();
            if (mFields != null) {
                for (Field f : mFields) {
                    fieldList.add(f);
                }
            }
            clazz = clazz.getSuperclass(); // 得到父类,然后赋给自己
        }
        for (Field f : fieldList) {
            setFieldValue(dst, f, data);
        }
    }

    /**
     * Reads the value stored under the field's name. Absent keys and nested objects leave the
     * field unchanged. Arrays become a String[] of each element's string form. Any other value is
     * set as it is, so its JSON type must fit the field's type; only IllegalAccessException is
     * caught here.
     */
    private static void setFieldValue(Object dst, Field field, JSONObject src) {
        if (dst == null || field == null || src == null) {
            return;
        }

        // Allows private fields to be written.
        field.setAccessible(true);
        try {
            Object o = src.opt(field.getName());
            if (o == null || o instanceof JSONObject) {
                return;
            }

            if (o instanceof JSONArray) {
                JSONArray jsonArray = ((JSONArray) o);
                String[] results = new String[jsonArray.length()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = jsonArray.optString(i);
                }
                field.set(dst, results);
            } else {
                field.set(dst, o);
            }
        } catch (IllegalAccessException ignored) {
            ignored.printStackTrace();
        }
    }
}
