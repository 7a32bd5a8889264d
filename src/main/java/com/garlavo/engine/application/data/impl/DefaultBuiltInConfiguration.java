/*
 * Mutable holder whose public fields the built-in parser fills directly. Each map stays null until
 * its first entry is added. Tabs are grouped by the name of their enclosing tabs group, and that
 * key may be null. Concrete tab and page types come from caller-supplied factories, because both
 * base classes are abstract.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;

import java.util.List;
import java.util.Map;

public class DefaultBuiltInConfiguration implements BuiltInConfiguration {

    public Map<String, NLMutablePrimitive> params;
    public Map<String, Page> pages;
    public Map<String, List<Tab>> tabsByGroup;

    @Override
    public Map<String, NLMutablePrimitive> getParams() {
        return params;
    }

    @Override
    public Map<String, Page> getPages() {
        return pages;
    }

    public interface AbstractTabsFactory {
        AbstractTab create();
    }

    public interface AbstractPagesFactory {
        AbstractPage create();
    }

    public static abstract class AbstractTab implements Tab {
        public String id;
        public String group;
        public NLData text;
        public String style;
        /**
         * Id of the first non-blank page added to pages.
         */
        public String firstPage;
        public List<String> pages;
        public Map<String, NLMutablePrimitive> params;
    }

    public static abstract class AbstractPage implements Page {
        public String id;
        public String className;
        public NLData name;
        public Map<String, NLMutablePrimitive> params;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getClassName() {
            return className;
        }
    }
}
