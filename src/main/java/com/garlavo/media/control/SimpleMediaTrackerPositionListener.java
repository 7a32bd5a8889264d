/*
 * Routes position updates from MediaControl to SimpleMediaTracker.onPositionUpdate, which
 * MediaTracker does not declare. tracker must be assigned first, since it is called without a null
 * check.
 */
package com.garlavo.media.control;

class SimpleMediaTrackerPositionListener implements MediaControl.OnPositionUpdateListener {
    MediaAnalytics.SimpleMediaTracker tracker;

    @Override
    public void onPositionUpdate(long position) {
        tracker.onPositionUpdate(position);
    }
}
