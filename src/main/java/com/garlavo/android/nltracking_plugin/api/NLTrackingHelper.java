/*
 * Routes page-tracking actions for a class to the tracking core. init loads an initializer class
 * by name and runs it. start, stop and click look up the class's TrackingParamItem, put the action
 * name on fresh params and send the merged page params to NLTracking's shared instance. The class
 * map is static and shared by every caller, and a class without an item is ignored by every
 * lookup.
 */
package com.garlavo.android.nltracking_plugin.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

public class NLTrackingHelper {

    /**
     * Keyed by the tracked class object; ArrayMap is not synchronized.
     */
    private static ArrayMap<Class<?>, TrackingParamItem> trackingItems = new ArrayMap<>();

    public static void init() {
        // Exceptions are printed and swallowed, such as a missing class or no accessible
        // no-argument constructor, so a failed init leaves the map unchanged.
        try {
            Class clazz = Class.forName("com.garlavo.android.nltracking_plugin.api.NLTrackingHelperInit");
            INLTrackingHelperInit init = (INLTrackingHelperInit) clazz.newInstance();
            init.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTrackingEnabled(@NonNull Class<?> clazz) {
        TrackingParamItem item = trackingItems.get(clazz);
        return item != null && item.isEnabled();
    }

    public static void start(@NonNull Class<?> clazz, @Nullable NLTrackingBasicParams params) {
        dispatch("START", clazz, params);
    }

    public static void stop(@NonNull Class<?> clazz, @Nullable NLTrackingBasicParams params) {
        dispatch("STOP", clazz, params);
    }

    public static void click(@NonNull Class<?> clazz, @Nullable NLTrackingBasicParams params) {
        dispatch("CLICK", clazz, params);
    }

    private static void dispatch(String action, Class<?> clazz, NLTrackingBasicParams params) {
        TrackingParamItem item = trackingItems.get(clazz);
        // Without an item nothing is sent, whatever params were passed.
        if (item == null) {
            return;
        }

        // The action key is written first, then any caller params are merged onto the same object.
        NLTrackingBasicParams basicParams = new NLTrackingBasicParams();
        basicParams.putString("_trackAction", action);
        if (params != null) {
            basicParams.putAll(params);
        }
        NLTracking.getInstance().trackPage(item.toPageParams(basicParams));
    }
}
