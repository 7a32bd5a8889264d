/*
 * Mutable data that stores values under string keys with put.
 */
package com.garlavo.engine.application.collection;

public interface NLMutableDictionary extends NLMutableData {

    void put(String key, NLData value);

}
