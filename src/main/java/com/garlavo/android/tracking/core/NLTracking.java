/*
 * Process-wide hub that owns the registered trackers and fans analytics calls out to them. init
 * builds the single instance, which starts a JSDispatcher shared by every NLCommonTracker added
 * later. The host must register getLifecycleCallbacks with its Application so activity events
 * reach the trackers. A count of started activities decides when trackers run: the first start
 * starts them all, the last stop stops them all, and trackers added while an activity is started
 * start at once. Page calls, event calls and media tracker creation skip disabled trackers.
 */
package com.garlavo.android.tracking.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.garlavo.android.tracking.core.param.NLTrackingGlobalParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.JSDispatcher;
import com.garlavo.android.tracking.core.tracker.NLCollectorCenter;
import com.garlavo.android.tracking.core.tracker.NLCollectorExecutor;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLMediaAnalytics;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NLTracking{
    public interface OnInitializedListener{
        public void onInitialized(NLTracking tracking);
    }


    private final NLTrackingGlobalParams globalParams;
    private final Context appContext;
    private final JSDispatcher dispatcher;
    /**
     * Insertion-ordered, so dispatch reaches trackers in the order they were added; putting an
     * existing key replaces the tracker but keeps its original position.
     */
    private final Map<String, NLTracker> trackers = new LinkedHashMap<>();
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Number of activities between a start and its matching stop; nonzero means at least one
     * activity is started.
     */
    private int activityCount;
    /**
     * Upper bound for isLevelEnabled; with 9, any level up to and including 9 passes.
     */
    private int logLevel = 9;

    private Map<String, Integer> intConfig = Collections.emptyMap();

    /**
     * Set once by init and never cleared; it is null until init runs, so callers such as
     * BaseMediaCollector depend on init having been called first.
     */
    private static NLTracking instance;

    public static NLTracking getInstance(){
        return instance;
    }

    public static void init(Context context){
        init(context, null);
    }

    public static void init(Context context, OnInitializedListener listener){
        // Later calls return here without doing anything, so their listener is never invoked.
        if(instance != null){
            return;
        }
        // The listener runs synchronously on the calling thread, right after construction.
        instance = new NLTracking(context.getApplicationContext());

        if(listener != null){
            listener.onInitialized(instance);
        }
    }

    /**
     * The dispatcher is started before any tracker exists; putTracker later hands this same
     * dispatcher to each NLCommonTracker.
     */
    private NLTracking(Context context){
        appContext = context.getApplicationContext();
        globalParams = new NLTrackingGlobalParams(context);
        dispatcher = new JSDispatcher(appContext);
        dispatcher.start();
        Log.d("AcmeAnalytics", "AcmeAnalytics Framework version 4.5.8");
    }

    public void setLogEnabled(boolean logEnabled){
        NLTrackerLog.setEnabled(logEnabled);
    }

    public boolean isLogEnabled(){
        return NLTrackerLog.isEnabled();
    }

    /**
     * Keys the tracker by its own getTrackerKey, so two trackers with equal keys leave only the
     * later one registered.
     */
    public NLTracking addTracker(NLTracker tracker){
        return putTracker(tracker.getTrackerKey(), tracker);
    }

    public NLTracking putTracker(String key, NLTracker tracker){
        trackers.put(key, tracker);
        if(tracker instanceof NLCommonTracker){
            ((NLCommonTracker)tracker).setDispatcher(dispatcher);
        }

        // Covers trackers added after an activity has already started. dispatchActivityStarted
        // starts trackers only on the change from zero started activities to one, so without this
        // check a late tracker would stay idle until every activity stopped and one started again.
        if(tracker != null && activityCount > 0){
            tracker.start();
        }
        return this;
    }


    /**
     * Example with logLevel 9: levels 3 and 9 return true, level 10 returns false.
     */
    public boolean isLevelEnabled(int level){
        return level <= logLevel;
    }

    /**
     * A null key or an absent key yields defValue; otherwise the stored Integer is unboxed.
     */
    public int getIntConfig(String key, int defValue) {
        if(key != null && intConfig.containsKey(key)){
            return intConfig.get(key);
        }
        return defValue;
    }

    public NLTrackingGlobalParams getGlobalParams(){
        return globalParams;
    }

    @TargetApi(14)
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks(){
        // Created lazily and cached, so every call returns the same callbacks object.
        if(lifecycleCallbacks == null){
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    dispatchActivityCreated(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    dispatchActivityStarted(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    dispatchActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    dispatchActivityPaused(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    dispatchActivityStopped(activity);
                }

                // Saved state is not forwarded, because NLTracker has no matching method.
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    dispatchActivityDestroyed(activity);
                }
            };
        }
        return lifecycleCallbacks;
    }

    private void dispatchActivityCreated(Activity activity) {
        for(NLTracker tracker : trackers.values()){
            tracker.onActivityCreated(activity);
        }
    }

    private void dispatchActivityStarted(Activity activity) {
        for(NLTracker tracker : trackers.values()){
            tracker.onActivityStarted(activity);
        }

        // Per-activity callbacks run first, then trackers start only on the change from 0 to 1.
        // For example, starting activity B while A is started only raises the count from 1 to 2.
        if(activityCount == 0){
            for(NLTracker tracker : trackers.values()){
                tracker.start();
            }
        }
        activityCount++;
    }

    private void dispatchActivityResumed(Activity activity) {
        for(NLTracker tracker : trackers.values()){
            tracker.onActivityResumed(activity);
        }
    }

    private void dispatchActivityPaused(Activity activity) {
        for(NLTracker tracker : trackers.values()){
            tracker.onActivityPaused(activity);
        }
    }

    private void dispatchActivityStopped(Activity activity) {
        // Ignores a stop that has no matching start, such as when the callbacks were registered
        // after an activity had started. This keeps the count from going negative and also skips
        // the per-activity callback.
        if(activityCount <= 0){
            return;
        }

        for(NLTracker tracker : trackers.values()){
            tracker.onActivityStopped(activity);
        }

        activityCount--;

        // Reaching zero stops every tracker; the next start brings them back through the zero
        // check in dispatchActivityStarted.
        if(activityCount == 0){
            for(NLTracker tracker : trackers.values()){
                tracker.stop();
            }
        }
    }

    private void dispatchActivityDestroyed(Activity activity) {
        for(NLTracker tracker : trackers.values()){
            tracker.onActivityDestroyed(activity);
        }
    }


    public void trackPage(NLTrackingPageParams params){
        // isEnabled is checked on each call, so enabling or disabling a tracker takes effect for
        // the next page.
        for(NLTracker tracker : trackers.values()){
            if(tracker.isEnabled()){
                tracker.trackPage(params);
            }
        }
    }

    public void trackEvent(NLTrackingEventParams params){
        for(NLTracker tracker : trackers.values()){
            if(tracker.isEnabled()){
                tracker.trackEvent(params);
            }
        }
    }

    public NLMediaTracker getMediaTracker(){
        // A new center is built on every call from the trackers enabled at that moment. Only
        // NLCommonTracker instances contribute, and a null executor is skipped. Trackers enabled
        // later are not added to a center that was already returned.
        NLCollectorCenter center = new NLCollectorCenter(appContext);
        for(NLTracker tracker : trackers.values()){
            if(!tracker.isEnabled()){
                continue;
            }

            if(tracker instanceof NLCommonTracker){
                NLCollectorExecutor executor = ((NLCommonTracker)tracker).createExecutor();
                if(executor != null){
                    center.addExecutor(executor);
                }
            }
        }
        return center;
    }

    /**
     * Only wraps the given media params; the registered trackers are not involved.
     */
    public NLMediaAnalytics createMediaAnalytics(NLTrackingMediaParams mediaParams){
        return new NLMediaAnalytics(mediaParams);
    }

}
