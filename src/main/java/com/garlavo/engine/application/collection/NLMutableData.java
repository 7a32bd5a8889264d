/*
 * Data whose name can be set after it is created.
 */
package com.garlavo.engine.application.collection;

public interface NLMutableData extends NLData {

    void setName(String name);

}
