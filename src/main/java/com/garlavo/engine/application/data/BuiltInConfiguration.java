/*
 * Read access to a static configuration: primitive parameters keyed by name, and pages keyed by
 * string, each page giving its id and class name.
 */
package com.garlavo.engine.application.data;

import com.garlavo.engine.application.collection.NLMutablePrimitive;

import java.io.Serializable;
import java.util.Map;

public interface BuiltInConfiguration {

    Map<String, NLMutablePrimitive> getParams();
    Map<String, Page> getPages();

    interface Tab extends Serializable {
    }

    interface Page extends Serializable {
        String getId();
        String getClassName();
    }

    interface ParamsResolver {

    }
}
