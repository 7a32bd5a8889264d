package com.garlavo.engine.application.collection;

/**
 * The Undefined type represents the value undefined.
 */
final class NLUndefined extends NLMutableDataImpl {

    @Override
    public int getTypeFlags() {
        // Fixed type flag reported by every undefined instance.
        return 8;
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
