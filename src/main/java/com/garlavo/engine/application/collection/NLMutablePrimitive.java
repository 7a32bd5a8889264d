package com.garlavo.engine.application.collection;

/**
 * Mutable data whose single value can be replaced with setValue.
 */
public interface NLMutablePrimitive extends NLMutableData {

    void setValue(Object object);

}
