/*
 * Node used by the XML parser that can hold a primitive value, keyed children and an item list at
 * once. The item list, once created here, starts with the node itself. So a node with no added
 * items behaves as a one-item list of itself, and added items follow it. put turns repeated keys
 * into such lists instead of overwriting them, which is how repeated XML elements are gathered.
 * toString prints whichever of the three parts are present.
 */
package com.garlavo.engine.application.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NLMutableDynamicImpl extends NLMutableDataImpl implements NLMutableDynamic {

    protected Map<String, NLData> dictionary;
    protected List<NLData> items;
    /**
     * Holds the value set through setValue; null means no primitive value.
     */
    protected Object primitive;

    // The item list starts with this instance itself.
    protected List<NLData> obtainItems(boolean create) {
        List<NLData> items = this.items;
        if (items == null && create) {
            items = new ArrayList<>();
            this.items = items;
            items.add(this);
        }
        return items;
    }

    protected Map<String, NLData> obtainDictionary(boolean create) {
        Map<String, NLData> dictionary = this.dictionary;
        if (dictionary == null && create) {
            dictionary = new HashMap<>();
            this.dictionary = dictionary;
        }
        return dictionary;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean separator = false;
        String text = getString();
        if (text != null) {
            builder.append("@primitive=\"");
            builder.append(text).append('\"');
            separator = true;
        }
        List<NLData> items = obtainItems(false);
        // A size above 1 means something beyond the node itself was added; a list holding only the
        // node is not printed.
        if (items != null && items.size() > 1) {
            if (separator) {
                builder.append(',');
            }
            builder.append("@array=");
            appendItems(builder, items);
            separator = true;
        }
        Map<String, NLData> dictionary = obtainDictionary(false);
        if (dictionary != null) {
            if (separator) {
                builder.append(',');
            }
            builder.append("@dictionary=").append(dictionary);
        }
        builder.append('}');
        return builder.toString();
    }

    private void appendItems(StringBuilder builder, List<NLData> items) {
        builder.append('[');
        for (Iterator<NLData> iterator = items.iterator(); iterator.hasNext(); ) {
            NLData item = iterator.next();
            if (item != this) {
                builder.append(item);
            } else {
                // Prints a placeholder for the self entry, because appending it would call this
                // toString again without end.
                builder.append("(this Data)");
            }
            if (iterator.hasNext()) {
                builder.append(',').append(' ');
            }
        }
        builder.append(']');
    }

    @Override
    public int getTypeFlags() {
        // Zero flags, so hasType is false for every argument and isPrimitive is false even when a
        // value is set.
        return 0;
    }

    @Override
    public Object getValue() {
        return primitive;
    }

    @Override
    public void setValue(Object primitive) {
        this.primitive = primitive;
    }

    @Override
    public NLData getItem(int index) {
        NLData data;
        List<NLData> items = obtainItems(false);
        if (items != null) {
            if (index >= 0 && index < items.size()) {
                data = items.get(index);
            } else {
                data = null;
            }
        } else if (index == 0) {
            // With no list yet, the node still counts as its own item 0, matching a size() of 1.
            data = this;
        } else {
            data = null;
        }
        return data == null ? UNDEFINED : data;
    }

    @Override
    public int size() {
        List<NLData> items = obtainItems(false);
        return items != null ? items.size() : 1;
    }

    @Override
    public Iterable<NLData> getItems() {
        // Unlike getItem and size, this allocates the list, so the first call creates [this].
        return obtainItems(true);
    }

    @Override
    public NLData getByKey(String key) {
        NLData data;
        Map<String, NLData> dictionary = obtainDictionary(false);
        if (dictionary != null) {
            data = dictionary.get(key);
        } else {
            data = null;
        }
        return data == null ? UNDEFINED : data;
    }

    @Override
    public boolean hasKey(String key) {
        Map<String, NLData> dictionary = obtainDictionary(false);
        return dictionary != null && dictionary.containsKey(key);
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> getEntries() {
        Iterable iterable;
        Map<String, NLData> dictionary = obtainDictionary(false);
        if (dictionary != null) {
            iterable = dictionary.entrySet();
        } else {
            iterable = EMPTY_ENTRIES;
        }
        return iterable;
    }

    // A key that already holds a dynamic collects further values as its items.
    @Override
    public void put(String key, NLData value) {
        // Trace: putting dynamic A under item, then dynamic B under item, leaves item mapped to A
        // with A.getItems() = [A, B]. If the earlier value is not a dynamic, or there is none, it
        // is simply replaced.
        Map<String, NLData> dictionary = obtainDictionary(true);
        NLData origin = dictionary.get(key);
        if (origin instanceof NLMutableDynamic) {
            NLMutableDynamic dynamic = (NLMutableDynamic) origin;
            dynamic.add(value);
        } else {
            dictionary.put(key, value);
        }
    }

    @Override
    public void add(NLData data) {
        // The first add creates the list as [this] before appending, so after add(x) the items are
        // [this, x] and size() is 2.
        obtainItems(true).add(data);
    }

}
