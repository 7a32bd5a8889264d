/*
 * Wraps a module's exports object and exposes its track and trackMedia functions to Java. The
 * constructor checks the exports: settings is optional but must be an object when present, and
 * track and trackMedia must both be functions. Each call turns the Java map into a NativeObject
 * and calls the function with the module as this, using the engine's context. The returned object
 * is turned into a key-sorted map of strings. Any exception during a call is printed and yields
 * null, as does an empty or non-object result.
 */
package com.garlavo.android.tracking.js;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.UniqueTag;

public class JSTrackingModule {

    private final JSTrackingEngine engine;

    private final Scriptable moduleObject;

    private final Function trackFunction;

    private final Function trackMediaFunction;

    private final Scriptable settings;

    JSTrackingModule(JSTrackingEngine engine, Object object) {
        this.engine = engine;
        // A null object also fails this instanceof check.
        if (!(object instanceof Scriptable)) {
            throw new JSTrackingException("Raw object should be an instance of Scriptable.");
        }
        this.moduleObject = (Scriptable) object;
        Object settingsObject = moduleObject.get("settings", moduleObject);
        // Rhino returns a UniqueTag rather than null for a missing property, so a module without
        // settings leaves settings null instead of being rejected.
        if (settingsObject != null && !(settingsObject instanceof UniqueTag)) {
            if (!(settingsObject instanceof Scriptable)) {
                throw new JSTrackingException("settings should be an instance of Scriptable.");
            }
            settings = (Scriptable) settingsObject;
        } else {
            settings = null;
        }
        Object trackFunction = moduleObject.get("track", moduleObject);
        // Because Rhino reports a missing property as a UniqueTag, an absent track usually fails
        // the function check below rather than this null check.
        if (trackFunction == null) {
            throw new JSTrackingException("No track function.");
        } else if (!(trackFunction instanceof Function)) {
            throw new JSTrackingException("track should be a native function.");
        }
        this.trackFunction = (Function) trackFunction;
        Object trackMediaFunction = moduleObject.get("trackMedia", moduleObject);
        if (trackMediaFunction == null) {
            throw new JSTrackingException("No trackMedia function.");
        } else if (!(trackMediaFunction instanceof Function)) {
            throw new JSTrackingException("trackMedia should be a native function.");
        }
        this.trackMediaFunction = (Function) trackMediaFunction;
    }

    public String getSetting(String name) {
        // Returns null when there are no settings, the name is missing, or the value is undefined.
        // Otherwise it formats the value like the call results, so 30.0 comes back as "30".
        if (settings == null || !settings.has(name, settings)) return null;
        Object value = settings.get(name, settings);
        return value != null && !(value instanceof Undefined) && !(value instanceof UniqueTag) ? toStringValue(value) : null;
    }

    public Map<String, String> track(Map<String, ?> params) {
        return invoke(trackFunction, params);
    }

    public Map<String, String> trackMedia(Map<String, ?> params) {
        return invoke(trackMediaFunction, params);
    }

    /**
     * Both the failure path and the fall-through return null, so callers see one null for a thrown
     * script error, a non-object result or an empty result.
     */
    private Map<String, String> invoke(Function function, Map<String, ?> params) {
        try {
            //noinspection ConstantConditions
            return toStringMap(function.call(engine.getRhinoContext(), moduleObject, moduleObject, new Object[]{toNativeObject(params)}));
        } catch (Exception e) {
            e.printStackTrace();
            if (engine.isFailed()) {
                return null;
            }
        }
        return null;
    }
    private static NativeObject toNativeObject(Map<String, ?> params) {
        NativeObject nativeObject = new NativeObject();
        // A null or empty map still yields an empty object, so the function always receives one
        // argument. Values are stored as the Java objects themselves.
        if (params == null || params.isEmpty()) return nativeObject;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            nativeObject.put(entry.getKey(), nativeObject, entry.getValue());
        }
        return nativeObject;
    }

    private static Map<String, String> toStringMap(Object object) {
        // Entries with null values are skipped. TreeMap orders keys, so {b:1, a:2} comes back as
        // {a=2, b=1}.
        if (!(object instanceof NativeObject)) return null;
        NativeObject nativeObject = (NativeObject) object;
        if (nativeObject.size() == 0) return null;
        Map<String, String> map = new TreeMap<>();
        for (Map.Entry<Object, Object> entry : nativeObject.entrySet()) {
            Object value = entry.getValue();
            if (value == null) continue;
            map.put(entry.getKey().toString(), toStringValue(value));
        }
        return map;
    }

    private static String toStringValue(Object value) {
        // JavaScript numbers arrive as Double. 5.0 is written "5" because its long value matches,
        // while 2.5 stays "2.5". NaN fails the comparison and prints as "NaN".
        if (value instanceof Double) {
            Double number = (Double) value;
            long longVal = number.longValue();
            return longVal == number ? String.valueOf(longVal) : value.toString();
        } else if (value instanceof NativeArray) {
            // Arrays are joined by Arrays.toString, giving text such as "[x, y]".
            return Arrays.toString(((NativeArray) value).toArray());
        } else {
            return value.toString();
        }
    }
}
