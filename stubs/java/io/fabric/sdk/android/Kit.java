package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (the crash-reporting SDK is not served): a component that
 * Fabric.with starts.
 */
public abstract class Kit {
    /** Called by Fabric.with once the kit is started. */
    protected abstract void onStart(android.content.Context context);
}
