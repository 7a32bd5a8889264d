/*
 * Contract for one analytics backend registered with NLTracking. NLTracking forwards page and
 * event calls to it only while isEnabled returns true. It calls start when the first activity
 * starts and stop when the last one stops, and relays each activity lifecycle callback.
 */
package com.garlavo.android.tracking.core;

import android.app.Activity;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public interface NLTracker extends NLTrackingParams{
    /**
     * NLTracking.addTracker uses this as the map key, so trackers with equal keys replace each
     * other.
     */
    public String getTrackerKey();

    public String getTrackerVersion();

    public void start();

    public boolean isEnabled();

    public void stop();

    public void trackPage(NLTrackingPageParams params);

    public void trackEvent(NLTrackingEventParams params);

    public void trackBasic(NLTrackingBasicParams params);

    public void onActivityCreated(Activity activity);

    public void onActivityStarted(Activity activity);

    public void onActivityResumed(Activity activity);

    public void onActivityPaused(Activity activity);

    public void onActivityStopped(Activity activity);

    public void onActivityDestroyed(Activity activity);
}
