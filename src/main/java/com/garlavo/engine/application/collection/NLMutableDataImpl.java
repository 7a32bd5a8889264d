/*
 * Common base for mutable data that keeps the name and defaults every container accessor to empty
 * or UNDEFINED. Strings are derived from getValue unless a resolver is given. Subclasses override
 * only what their shape supports and declare their kind through getTypeFlags.
 */
package com.garlavo.engine.application.collection;

import java.util.Map;

public abstract class NLMutableDataImpl implements NLMutableData {

    public abstract int getTypeFlags();

    protected String name;

    @Override
    public final boolean isPrimitive() {
        // Flag 8 marks primitives.
        return hasType(8);
    }

    @Override
    public final boolean hasType(int type) {
        // Bitwise test, so any shared bit matches: an array (flags 2) answers true to hasType(2 |
        // 4) and false to hasType(8).
        return (type & getTypeFlags()) != 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getString() {
        return getStringOrDefault(null);
    }

    public String getStringOrDefault(String defaultValue) {
        return resolveStringOr(getResolver(), defaultValue);
    }

    /**
     * Null by default, so getString falls back to getValue().toString(); subclasses can return a
     * resolver instead.
     */
    protected NLDataResolver getResolver() {
        return null;
    }

    @Override
    public String resolveString(NLDataResolver resolver) {
        return resolveStringOr(resolver, null);
    }

    @Override
    public String resolveStringOr(NLDataResolver resolver, String defaultValue) {
        String resolved;
        // A non-null resolver's result is returned as is, so the default only applies if the
        // resolver uses it.
        if (resolver != null) {
            resolved = resolver.resolve(this, defaultValue);
        } else {
            Object value = getValue();
            resolved = value != null ? value.toString() : defaultValue;
        }
        return resolved;
    }

    @Override
    public NLData getItem(int index) {
        return UNDEFINED;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Iterable<NLData> getItems() {
        return EMPTY_ITEMS;
    }

    @Override
    public boolean hasKey(String key) {
        return false;
    }

    @Override
    public NLData getByKey(String key) {
        return UNDEFINED;
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> getEntries() {
        return EMPTY_ENTRIES;
    }

    @Override
    public Object getValue() {
        return null;
    }

}
