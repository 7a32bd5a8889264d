/*
 * Base tracker that routes tracking data to a JSDispatcher and receives the results as its
 * JSResultDelivery. It is enabled only after setDispatcher has supplied a non-null dispatcher;
 * until then, sends are dropped and getParams returns an empty map. Requests use getTrackerVersion
 * as their action, which the dispatcher treats as the name of the script module to look up, load
 * on demand and read config from. Lifecycle callbacks and start and stop do nothing here.
 */
package com.garlavo.android.tracking.core.tracker;

import android.app.Activity;
import android.content.Context;

import com.garlavo.android.tracking.core.NLTracker;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

import java.util.Collections;
import java.util.Map;

public abstract class NLCommonTracker implements NLTracker, JSDispatcher.JSResultDelivery {

    protected final Context context;
    private JSDispatcher dispatcher;

    public NLCommonTracker(Context context) {
        this.context = context;
    }

    public void setDispatcher(JSDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void send(JSRequest request) {
        if (!isEnabled()) return;
        // Command requests run the module's trackMedia and queries run its track. Results are
        // posted back to the main thread through this object's onResult.
        dispatcher.enqueue(request);
    }

    public JSRequest createQueryRequest(Map<String, Object> params) {
        return JSRequest.newQuery(getTrackerVersion(), params, this);
    }

    public JSRequest createCommandRequest(Map<String, Object> params) {
        return JSRequest.newCommand(getTrackerVersion(), params, this);
    }

    public void sendQuery(Map<String, Object> params) {
        send(createQueryRequest(params));
    }

    public void sendCommand(Map<String, Object> params) {
        send(createCommandRequest(params));
    }

    /**
     * Get tracking params from JS Libraries.
     */
    public Map<String, String> getParams() {
        if (!isEnabled()) return Collections.emptyMap();
        // Can be null when the dispatcher has not yet loaded the module named by
        // getTrackerVersion, since the config cache is filled only when a module loads.
        return dispatcher.getConfig(getTrackerVersion());
    }

    @Override
    public void trackEvent(NLTrackingEventParams params) {
        // Both event and page params are sent through trackBasic as plain basic params.
        trackBasic((NLTrackingBasicParams) params);
    }

    @Override
    public void trackPage(NLTrackingPageParams params) {
        trackBasic((NLTrackingBasicParams) params);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Do nothing
    }

    @Override
    public void start() {
        // No op
    }

    @Override
    public void stop() {
        // No op
    }

    @Override
    public boolean isEnabled() {
        return dispatcher != null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Create executor
     *
     * @return Create a new executor instance
     */
    public abstract NLCollectorExecutor createExecutor();

    public static abstract class Builder {
        public final Context context;

        public Builder(Context context) {
            // The application context is kept, so a passed-in Activity is not held here.
            this.context = context.getApplicationContext();
        }

        public abstract NLCommonTracker build();
    }
}
