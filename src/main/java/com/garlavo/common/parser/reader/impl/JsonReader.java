/*
 * Wraps a value parsed by org.json so the parser's adapters can read JSON through the Reader
 * interface. parse checks that the whole text is one object or array and wraps it. Each later
 * lookup goes through get and wraps what it finds in a new JsonReader, so readers are built only
 * as the adapters walk the tree. A JSON null reads as missing everywhere.
 */
package com.garlavo.common.parser.reader.impl;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reader.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link Reader} over a JSON value (object, array or primitive).
 */
public class JsonReader implements Reader {

    private final Object value;

    private JsonReader(Object value) {
        this.value = value;
    }

    /**
     * @throws ParserException if {@code data} is not a JSON object or array.
     */
    public static Reader parse(String data) throws ParserException {
        try {
            JSONTokener tokener = new JSONTokener(data);
            Object value = tokener.nextValue();
            // nextClean returns 0 only at the end of the input, so text after the first value, as
            // in "{}x", is rejected. A top-level primitive such as "5" is rejected too.
            if (!(value instanceof JSONObject || value instanceof JSONArray) || tokener.nextClean() != 0) {
                throw new ParserException("The data is not a JSON object or array: " + data);
            }
            return new JsonReader(value);
        } catch (JSONException e) {
            throw new ParserException("The data is not valid JSON: " + data, e);
        }
    }

    private Object get(String key) {
        // A null key returns the wrapped value itself. A key looked up on an array or primitive
        // gives null, as does a missing key.
        Object v = key == null ? value : value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        return v == JSONObject.NULL ? null : v;
    }

    @Override
    public String getText(String key) {
        Object v = get(key);
        if (v == null) {
            return null;
        }
        if (v instanceof Number) {
            try {
                // whole doubles such as 5.0 read as "5"
                return JSONObject.numberToString((Number) v);
            } catch (JSONException e) {
                return v.toString();
            }
        }
        return v.toString();
    }

    @Override
    public Reader child(String key) {
        Object v = get(key);
        // A null key returns this reader rather than a new wrapper.
        return v == null ? null : key == null ? this : new JsonReader(v);
    }

    @Override
    public List<Reader> listChildren(String key) {
        Object v = get(key);
        if (!(v instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) v;
        // Each item is wrapped as it is; a JSON null item becomes a reader whose getText(null)
        // returns null.
        List<Reader> list = new ArrayList<Reader>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(new JsonReader(array.opt(i)));
        }
        return list;
    }

    @Override
    public Map<String, Reader> mapChildren(String key) {
        Object v = get(key);
        if (!(v instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) v;
        // The LinkedHashMap keeps the order in which keys() returns the names.
        Map<String, Reader> map = new LinkedHashMap<String, Reader>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String name = keys.next();
            map.put(name, new JsonReader(object.opt(name)));
        }
        return map;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
