/*
 * Mutable data that can have items appended in order with add.
 */
package com.garlavo.engine.application.collection;

public interface NLMutableArray extends NLMutableData {

    void add(NLData data);

}
