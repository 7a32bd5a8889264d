/*
 * Ordered list-backed data whose list is created lazily on the first add, so an empty array holds
 * no list.
 */
package com.garlavo.engine.application.collection;

import java.util.ArrayList;
import java.util.List;

public class NLMutableArrayImpl extends NLMutableDataImpl implements NLMutableArray {

    protected List<NLData> items;

    /**
     * Passing false never allocates; the readers pass false and only add passes true.
     */
    protected List<NLData> obtainItems(boolean create) {
        List<NLData> items = this.items;
        if (items == null && create) {
            items = new ArrayList<>();
            this.items = items;
        }
        return items;
    }

    @Override
    public String toString() {
        List<NLData> items = obtainItems(false);
        return items != null ? items.toString() : "[]";
    }

    @Override
    public int getTypeFlags() {
        // Flag 2 marks arrays for hasType.
        return 2;
    }

    @Override
    public NLData getItem(int index) {
        NLData data;
        List<NLData> items = obtainItems(false);
        // Out-of-range indexes and stored null items both come back as UNDEFINED.
        if (items != null && (index >= 0 && index < items.size())) {
            data = items.get(index);
        } else {
            data = null;
        }
        return data == null ? UNDEFINED : data;
    }

    @Override
    public int size() {
        List<NLData> items = obtainItems(false);
        return items != null ? items.size() : 0;
    }

    @Override
    public Iterable<NLData> getItems() {
        // Returns the backing list itself, so a held iterable sees later adds.
        Iterable<NLData> iterable = obtainItems(false);
        return iterable == null ? EMPTY_ITEMS : iterable;
    }

    @Override
    public void add(NLData data) {
        obtainItems(true).add(data);
    }

}
