/*
 * Models a navigable menu tree whose nodes expose children, parent and next links, a path, a type
 * and string attributes. A static helper adds lookup and comparison. Its search walks the children
 * depth first, and its comparison matches nodes by name, optionally all the way up through their
 * parents.
 */
package com.garlavo.engine.application.data;

import java.io.Serializable;
import java.util.List;

/**
 * A node of a dynamic menu tree used as domain model for navigation.
 *
 * <p>
 * It contains {@link #getName()}, {@link #getTitle()}, {@link #getPath()},
 * {@link #getChildren()}, {@link #getParent()}, {@link #getNext()}
 * and {@link #getAttribute(String)}.
 * </p>
 */
public interface DynamicMenu extends Serializable {

    List<DynamicMenu> getChildren();

    DynamicPath getPath();

    DynamicMenu getParent();
    DynamicMenu getNext();

    String getName();
    String getTitle();
    String getUrl();

    String getAttribute(String name);

    Type getType();

    enum Type {
        MENU("menu"), MENUITEM("menuitem"), SEPARATOR("separator");

        /**
         * Holds the lowercase string given to each constant.
         */
        public final String label;

        private Type(String label) {
            this.label = label;
        }
    }

    interface DynamicPath extends Serializable {
        String getValue();
    }

    final class Helper {

        private Helper() {
            // final helper class should not be instantiated.
        }

        /**
         * Depth-first, pre-order search below root, where root itself is never compared: each
         * child is tested, then its subtree, before the next sibling. Null children are skipped,
         * and a null name matches only a child whose name is null. For root with children A
         * (containing X) and X, searching for X returns A's child, not the later sibling.
         */
        public static DynamicMenu findByName(DynamicMenu root, String name) {
            if (root == null) {
                return null;
            }
            List<DynamicMenu> children = root.getChildren();
            if (children == null) {
                return null;
            }

            for (DynamicMenu child : children) {
                if (child == null) {
                    continue;
                }

                String childName = child.getName();
                if (childName != null ? childName.equals(name) : name == null) {
                    return child;
                }

                child = findByName(child, name);
                if (child != null) {
                    return child;
                }
            }

            return null;
        }

        /**
         * Compares whole ancestor chains, so two same-named nodes under differently named parents
         * are not the same.
         */
        public static boolean isSameMenu(DynamicMenu m1, DynamicMenu m2) {
            return isSameMenuChain(m1, m2, true);
        }

        /**
         * Names are compared with a null-safe equals. With checkParent set, the parents are
         * compared the same way all the way up, and both chains must end at the same depth,
         * because a null parent matches only a null parent.
         */
        public static boolean isSameMenuChain(DynamicMenu m1, DynamicMenu m2, boolean checkParent) {
            if (m1 == m2) {
                return true;
            }

            if (m1 == null || m2 == null) {
                return false;
            }

            String n1 = m1.getName();
            String n2 = m2.getName();

            // Names must be equal and, when checkParent is set, the parent chains too; the
            // recursion always passes true, so a false flag relaxes only the first level.
            return (n1 != null ? n1.equals(n2) : n2 == null)
                    && !(checkParent && !isSameMenuChain(m1.getParent(), m2.getParent(), true));
        }
    }
}
