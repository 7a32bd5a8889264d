/*
 * Key-value data backed by a HashMap created on the first put, so iteration order is unspecified.
 */
package com.garlavo.engine.application.collection;

import java.util.HashMap;
import java.util.Map;

public class NLMutableDictionaryImpl extends NLMutableDataImpl implements NLMutableDictionary {

    protected Map<String, NLData> entries;

    protected Map<String, NLData> obtainEntries(boolean create) {
        Map<String, NLData> entries = this.entries;
        if (entries == null && create) {
            entries = new HashMap<>();
            this.entries = entries;
        }
        return entries;
    }

    @Override
    public String toString() {
        Map<String, NLData> entries = obtainEntries(false);
        // With no put yet, the text is {} rather than null.
        return entries != null ? entries.toString() : "{}";
    }

    @Override
    public int getTypeFlags() {
        // Flag 4 marks dictionaries.
        return 4;
    }

    @Override
    public NLData getByKey(String key) {
        Map<String, NLData> entries = obtainEntries(false);
        NLData data;
        if (entries != null) {
            data = entries.get(key);
        } else {
            data = null;
        }
        // Missing keys and keys mapped to null both give UNDEFINED, while hasKey still reports a
        // null-mapped key as present.
        return data == null ? UNDEFINED : data;
    }

    @Override
    public boolean hasKey(String key) {
        Map<String, NLData> entries = obtainEntries(false);
        return entries != null && entries.containsKey(key);
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> getEntries() {
        Map<String, NLData> entries = obtainEntries(false);
        // The entry set is live, so it reflects later puts.
        return entries != null ? entries.entrySet() : EMPTY_ENTRIES;
    }

    @Override
    public void put(String key, NLData value) {
        // A repeated key replaces the earlier value.
        obtainEntries(true).put(key, value);
    }

}
