/*
 * Holds one dynamic menu entry as public fields and serves them through the DynamicMenu getters,
 * with string attributes looked up in the extras data. Each menu links to a parent, a root and a
 * child list. Equality is delegated to DynamicMenu.Helper.isSameMenu.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.List;

public class DefaultDynamicMenu implements DynamicMenu {

    public Type type;
    public String title;
    public String url;
    public String identifier;
    public String icon;
    public NLData titleData;
    public NLData iconData;
    public NLData extras;
    public NLData description;
    public String provider;
    public String trackingTag;

    public DynamicPath primaryPath;
    public DynamicPath secondaryPath;

    public DynamicMenu parent;
    /**
     * The transient modifier keeps root and children out of Java serialization, while parent is
     * kept.
     */
    public transient DynamicMenu root;
    public transient List<DynamicMenu> children;

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getTitle() {
        // Returns the string held in titleData, unlike getName, which returns the plain title
        // field.
        return titleData != null ? titleData.getString() : null;
    }

    @Override
    public DynamicPath getPath() {
        return primaryPath;
    }

    @Override
    public String getUrl() {
        // Returns identifier, not the url field.
        return identifier;
    }

    @Override
    public String getAttribute(String key) {
        NLData data = findData(key);
        // Only data passing hasType(1) is returned as a string; anything else, including a null
        // key or missing extras, gives null.
        if (data != null && data.hasType(1)) {
            return data.getString();
        }
        return null;
    }

    public NLData findData(String key) {
        // A null key or null extras skips the lookup before the result goes through
        // NLData.Assistant.orUndefined.
        NLData data = key == null || extras == null ? null : extras.getByKey(key);
        return NLData.Assistant.orUndefined(data);
    }

    @Override
    public DynamicMenu getParent() {
        return parent;
    }

    @Override
    public DynamicMenu getNext() {
        // Returns the root field.
        return root;
    }

    @Override
    public List<DynamicMenu> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicMenu && DynamicMenu.Helper.isSameMenu(this, (DynamicMenu) o);
    }

    public static class DefaultDynamicPath implements DynamicPath {

        /**
         * getValue returns path; label is stored but is not returned by any method here.
         */
        public String path;
        public String label;

        public DefaultDynamicPath() {
        }

        public DefaultDynamicPath(String path, String label) {
            this.path = path;
            this.label = label;
        }

        @Override
        public String getValue() {
            return path;
        }
    }

}
