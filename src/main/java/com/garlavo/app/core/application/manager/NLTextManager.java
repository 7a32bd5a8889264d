/*
 * Lazily created singleton that keeps a list of registered INLTextView instances, each one at most
 * once.
 */
package com.garlavo.app.core.application.manager;

import com.garlavo.app.core.ui.widget.INLTextView;

import java.util.ArrayList;

public class NLTextManager {

    private static volatile NLTextManager instance;

    private ArrayList<INLTextView> registeredViews = new ArrayList<>();
    private ArrayList<INLTextView> cachedViews = new ArrayList<>();
    private ArrayList<INLTextView> spareViews = new ArrayList<>();

    public static NLTextManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (NLTextManager.class) {
                if (instance == null) {
                    instance = new NLTextManager();
                }
            }
        }
        return instance;
    }

    public void registerView(INLTextView view) {
        // Null and already registered views are ignored. The list itself is not synchronized.
        if (view != null && !registeredViews.contains(view)) {
            registeredViews.add(view);
        }
    }

    public void unregisterView(INLTextView view) {
        if (registeredViews.contains(view)) {
            registeredViews.remove(view);
        }
    }
}
