package com.garlavo.media.control.assist;

import android.view.View;
import android.view.ViewGroup;

/**
 * A hierarchy listener for a view group that reports every descendant, not only direct children:
 * a view added or removed is reported with all of its descendants, and views added later to a
 * descendant group are followed too (such a group's own hierarchy listener is replaced).
 */
public abstract class HierarchyScanner implements ViewGroup.OnHierarchyChangeListener {

    @Override
    public void onChildViewAdded(View parent, View child) {
        onDescendantViewAdded(child);
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            group.setOnHierarchyChangeListener(this);
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                onChildViewAdded(group, group.getChildAt(i));
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                onChildViewRemoved(group, group.getChildAt(i));
            }
            group.setOnHierarchyChangeListener(null);
        }
        onDescendantViewRemoved(child);
    }

    public abstract void onDescendantViewAdded(View v);

    public abstract void onDescendantViewRemoved(View v);
}
