/*
 * Holds one tracked class's enabled flag and base page params. It builds each event's page params
 * by copying the base and merging the event params over the copy.
 */
package com.garlavo.android.nltracking_plugin.api;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;

public class TrackingParamItem {
    private Class<?> targetClass;
    private boolean enabled;
    private NLTrackingPageParams pageParams;

    public TrackingParamItem() {
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public NLTrackingPageParams toPageParams(final NLTrackingBasicParams basicParams) {
        // The stored params go into a new object before the merge, so one event's values are not
        // added to the base.
        return (NLTrackingPageParams) new NLTrackingPageParams(pageParams).putAll(basicParams);
    }

    /**
     * Two items are equal when their target classes have the same name; the enabled flag and page
     * params are not compared.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TrackingParamItem && (TextUtils.equals(((TrackingParamItem) o).getTargetClass().getName(), targetClass.getName()));
    }

    public static class ExtendedKey extends CONST.Key {
    }
}
