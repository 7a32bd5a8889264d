/*
 * Holds a primitive's value in one field that getValue returns and setValue overwrites; it is null
 * by default.
 */
package com.garlavo.engine.application.collection;

/**
 * Implement {@link NLMutablePrimitive} with a value directly store in this object.
 */
public class NLMutablePrimitiveImpl extends NLMutableDataImpl implements NLMutablePrimitive {

    protected Object value;

    public NLMutablePrimitiveImpl() {
        this(null);
    }

    public NLMutablePrimitiveImpl(Object value) {
        setValue(value);
    }

    /**
     * Falls back to an empty string when the inherited getString returns null, so the result is
     * never null.
     */
    @Override
    public String toString() {
        String str = getString();
        return str == null ? "" : str;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int getTypeFlags() {
        return 1;
    }
}
