/*
 * Media executor for the GA tracker: it runs the base handling for media-prepared and stop events,
 * then passes the same parameter map to dispatch.
 */
package com.garlavo.android.tracking.ga;

import com.garlavo.android.tracking.core.tracker.NLCollectorExecutor;

import java.util.Map;

class GAMediaExecutor extends NLCollectorExecutor {

    GAMediaExecutor(NLGATracker tracker) {
        super(tracker);
    }

    @Override
    public void onMediaPrepared(String mediaId, long duration, Map<String, Object> basicParams) {
        super.onMediaPrepared(mediaId, duration, basicParams);
        dispatch(basicParams);
    }

    @Override
    public void onStop(Map<String, Object> params) {
        super.onStop(params);
        dispatch(params);
    }
}
