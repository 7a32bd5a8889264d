/*
 * Page-view variant of the event parameters: each constructor except the copy constructor fixes
 * the track type to "PAGE", and a page name can be added under "pageName".
 */
package com.garlavo.android.tracking.core.param.event;

public class NLTrackingPageParams extends NLTrackingEventParams {
    /**
     * Ends with type "PAGE" and a null category and action.
     */
    public NLTrackingPageParams() {
        this(null, null);
    }

    public NLTrackingPageParams(String category, String action) {
        super("PAGE", category, action);
    }

    public NLTrackingPageParams(String category, String action, String pageName) {
        super("PAGE", category, action);
        setPageName(pageName);
    }

    public NLTrackingPageParams(NLTrackingPageParams orig) {
        super(orig);
    }

    public NLTrackingPageParams setPageName(String pageName) {
        putString("pageName", pageName);
        return this;
    }
}
