/*
 * Builds the parameter set for a tracked event: every constructor except the copy constructor ends
 * in the three-argument form, which writes track type, category and action into the inherited
 * store through chainable setters.
 */
package com.garlavo.android.tracking.core.param.event;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

public class NLTrackingEventParams extends NLTrackingBasicParams {
    public NLTrackingEventParams() {
        this(null, null);
    }

    /**
     * Defaults the type to "EVENT". The no-argument constructor ends here with a null category and
     * action.
     */
    public NLTrackingEventParams(String category, String action) {
        this("EVENT", category, action);
    }

    public NLTrackingEventParams(String type, String category, String action) {
        setTrackType(type);
        setTrackCategory(category);
        setTrackAction(action);
    }

    /**
     * Copy constructor that defers entirely to the parent's copy logic.
     */
    public NLTrackingEventParams(NLTrackingEventParams orig) {
        super(orig);
    }

    public NLTrackingEventParams setTrackType(String trackType) {
        putString("_trackType", trackType);
        return this;
    }

    public NLTrackingEventParams setTrackCategory(String trackCategory) {
        putString("_trackCategory", trackCategory);
        return this;
    }

    public NLTrackingEventParams setTrackAction(String trackAction) {
        putString("_trackAction", trackAction);
        return this;
    }
}
