package com.garlavo.engine.application.collection;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * Read-only view over a tree of primitives, arrays and dictionaries. Lookups that miss return
 * UNDEFINED or an EMPTY_* iterable instead of null. Type flags are bits; a Data matches hasType
 * when any requested bit is set.
 */
public interface NLData extends Serializable {

    /**
     * Shared sentinel for missing values, returned in place of null.
     */
    NLData UNDEFINED = new NLUndefined();

    /**
     * These empty iterables are immutable and shared, so callers must not try to modify them.
     */
    Iterable<NLData> EMPTY_ITEMS = Collections.emptySet();

    Iterable<String> EMPTY_KEYS = Collections.emptySet();

    Iterable<NLData> EMPTY_VALUES = Collections.emptySet();

    Iterable<Map.Entry<String, NLData>> EMPTY_ENTRIES = Collections.emptySet();

    /**
     * Static helpers only; not instantiable.
     */
    final class Assistant {

        private Assistant() {
        }

        /**
         * Maps null to UNDEFINED; the parsers use it so parse never returns null.
         */
        public static NLData orUndefined(NLData data) {
            return data == null ? UNDEFINED : data;
        }

    }

    interface NLDictionaryIterator {
    }

    interface NLArrayIterator {
    }

    /**
     * Returns the value of this Data or null if this Data has no value.
     *
     * @return The value of this Data or null.
     */
    Object getValue();

    /**
     * Returns the string value of this Data, or null if it has none.
     *
     * @return The string value of this Data or null.
     */
    String getString();

    /**
     * Returns the resolved value for this Data with the provided resolver.
     *
     * @param resolver A {@link NLDataResolver} object that is responsible for returning the final value for this Data.
     * @return The resolved value for this Data or null.
     */
    String resolveString(NLDataResolver resolver);

    /**
     * Returns the resolved value for this Data with the provided resolver or the provided default value if that
     * resolution fails.
     *
     * @param resolver     A {@link NLDataResolver} object that is responsible for returning the final value for
     *                     this Data or the default.
     * @param defaultValue A {@link String} value to be returned if the resolution process fails.
     * @return Resolved String value for this Data.
     */
    String resolveStringOr(NLDataResolver resolver, String defaultValue);

    /**
     * Returns whether this {@link NLData} instance is of primitive type.
     *
     * @return True if this is a primitive {@link NLData} instance, false otherwise.
     */
    boolean isPrimitive();

    /**
     * Returns whether this {@link NLData} instance matches the provided type.
     *
     * @param type The type flags to match.
     * @return True if this Data matches the provided type, false otherwise.
     */
    boolean hasType(int type);

    /**
     * Returns the {@link NLData} item at the provided index if that index is valid, or
     * {@link #UNDEFINED} otherwise.
     *
     * @param index The index of the item to be returned.
     * @return Data item or {@link #UNDEFINED}.
     */
    NLData getItem(int index);

    /**
     * Returns the number of items of this Data.
     *
     * @return The number of items of this Data.
     */
    int size();

    /**
     * Returns the Items of this {@link NLData} instance as an {@link Iterable} or {@link #EMPTY_ITEMS} if this
     * Data has no Items.
     *
     * @return Iterable items of this Data or {@link #EMPTY_ITEMS}
     */
    Iterable<NLData> getItems();

    /**
     * Returns the name of this Data or null if it has none.
     *
     * @return The name of this Data or null.
     */
    String getName();

    /**
     * Returns whether this Data contains a mapping for the passed key.
     *
     * @param key The key to check.
     * @return True if this Data contains the passed key, false otherwise.
     */
    boolean hasKey(String key);

    /**
     * Returns the value mapped to the passed key.
     *
     * @param key The key whose mapped value is to be returned.
     * @return The value this Data associates with the passed key or {@link #UNDEFINED}.
     */
    NLData getByKey(String key);

    /**
     * Returns an entries iterator of this Data.
     *
     * @return {@link Iterable} entries of this Data or {@link #EMPTY_ENTRIES}
     */
    Iterable<Map.Entry<String, NLData>> getEntries();

    @Override
    String toString();

}
