/*
 * Tracks one application-wide initialized flag for the manager registered as
 * "lib.manager.application" and tells listeners when it turns on. Every read and write of the flag
 * holds the instance lock. Only a false-to-true change notifies, and uninitialize clears the flag
 * without notifying.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;

import java.util.Set;

public final class ApplicationManager extends BaseManager
{
    /**
     * {@inheritDoc}
     *
     * @param context {@inheritDoc}.
     */
    @Override
    protected void onInitialize(Application context)
    {
        super.onInitialize(context);
    }

    public static ApplicationManager getInstance()
    {
        return (ApplicationManager) NLManagers.getManager("lib.manager.application");
    }

    private boolean initialized;

    private Set<OnApplicationInitializedListener> listeners;

    public synchronized boolean isInitialized()
    {
        return initialized;
    }

    public synchronized void initialize()
    {
        // Repeated calls do nothing, so listeners hear once for each change to initialized.
        if (initialized) return;
        this.initialized = true;
        notifyListeners();
    }

    public synchronized void uninitialize()
    {
        this.initialized = false;
    }

    protected void notifyListeners()
    {
        Object[] listeners;
        synchronized (this)
        {
            Set<OnApplicationInitializedListener> set = this.listeners;
            if (set == null || set.size() <= 0) return;
            // Callbacks run over this copy, taken under the lock, so later changes to the set do
            // not affect the loop.
            listeners = set.toArray();
        }
        for (Object listener : listeners)
        {
            ((OnApplicationInitializedListener)listener).onApplicationInitialized(this);
        }
    }

    public interface OnApplicationInitializedListener
    {
        void onApplicationInitialized(ApplicationManager manager);
    }
}
