package com.garlavo.engine.application.collection;

/**
 * Supplies a string for a data node; resolveStringOr returns its answer unchanged, including how
 * it handles the default.
 */
public interface NLDataResolver {

    String resolve(NLData data, String defaultValue);

}
