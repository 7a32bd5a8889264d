package com.garlavo.engine.application.collection;

/**
 * A single node that can act as dictionary, primitive value and item list at once.
 */
public interface NLMutableDynamic extends NLMutableDictionary, NLMutablePrimitive {

    void add(NLData data);

}
