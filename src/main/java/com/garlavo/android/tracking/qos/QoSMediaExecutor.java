/*
 * Turns player callbacks into QoS events for one media session. On media start it sends a VIDEO
 * START event and a METADATA event straight through sendQuery. It then starts a one-second timer
 * that drains warnings queued in QosWarning and dispatches each. Snapshots from prepare, stop and
 * end are dispatched as command requests carrying the session id, the tracker's requestCount as
 * _msgID, and CDN and buffering extras. Events and track actions are only queued as warnings.
 * sentStart allows a single stop dispatch until the next start or prepare, and end is dispatched
 * only if no stop was.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLCollectorExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class QoSMediaExecutor extends NLCollectorExecutor {

    private final Context context;
    private final NLQoSTracker qosTracker;

    /**
     * Config values (updateInterval, siteID, productID), also handed back to the collector from
     * setCollector. Snapshot values override them in dispatch.
     */
    private Map<String, Object> baseParams;

    private boolean sentStart = false;
    /**
     * False until the first onMediaPrepared, then true from that point on. It is passed to
     * QosWarning with each numeric event.
     */
    private boolean seeking = false;

    /**
     * onEnd cancels this Timer, and a cancelled java.util.Timer throws on any later schedule. So
     * onMediaStart must not follow onEnd on the same executor.
     */
    private Timer timer;
    private QosWarning warning;

    QoSMediaExecutor(NLQoSTracker tracker) {
        super(tracker);
        this.qosTracker = tracker;
        this.context = tracker.getContext();
        this.baseParams = tracker.getConfig().toParamMap();
        this.warning = new QosWarning();
        this.timer = new Timer();
    }

    @Override
    public Map<String, Object> setCollector(BaseMediaCollector collector) {
         super.setCollector(collector);
        return baseParams;
    }

    @Override
    public void onMediaStart(NLTrackingMediaParams params, NLPlayerInfoProvider provider, Map<String, Object> snapshot) {
        super.onMediaStart(params, provider, snapshot);
        this.sentStart = false;

        // The events are built from a copy of the snapshot, not from the collector's map.
        HashMap<String, Object> mediaParams = new HashMap<>(snapshot);
        trackSessionStart(mediaParams);
        trackMetadata(mediaParams);

        // The first drain runs at once, then every second on the Timer's own thread. Exceptions
        // are swallowed because an uncaught exception in a TimerTask ends the whole Timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                List<Map<String, Object>> warnings = warning.drainWarnings();
                try {
                    if (warnings != null) {
                        for (Map<String, Object> warning : warnings) {
                            dispatch(warning);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onMediaPrepared(String prop, long pos, Map<String, Object> snapshot) {
        super.onMediaPrepared(prop, pos, snapshot);
        this.sentStart = false;
        dispatch(new HashMap<>(snapshot));
        // Set after the prepared snapshot is dispatched, so that dispatch still goes out with
        // seeking false in the executor's state.
        this.seeking = true;
    }

    @Override
    public void onStop(Map<String, Object> metaData) {
        super.onStop(metaData);
        if (!sentStart) {
            sentStart = true;
            dispatch(new HashMap<>(metaData));
        }
    }

    @Override
    public void onEvent(String prop, String msg, Map<String, Object> snapshot) {
        super.onEvent(prop, msg, snapshot);
        warning.addNumericWarning(seeking, prop, msg, snapshot);
    }

    @Override
    public void onTrackAction(String action, Map<String, Object> snapshot) {
        super.onTrackAction(action, snapshot);
        warning.addWarning(action, snapshot);
    }

    @Override
    public void onEnd(Map<String, Object> snapshot) {
        super.onEnd(snapshot);
        // The snapshot itself is passed, and dispatch builds a merged copy before adding keys, so
        // the caller's map is not changed. Cancelling afterwards stops any further warning drains.
        if (!sentStart) dispatch(snapshot);
        timer.cancel();
    }

    private void trackSessionStart(HashMap<String, Object> mediaParams) {
        // Both direct events are skipped when canTrack rejects the media params.
        if (!canTrack(mediaParams)) return;
        NLTrackingBasicParams params = new NLTrackingBasicParams(baseParams);
        params.putAll(mediaParams);
        params.putString("_sessionID", QoSUtil.getSessionId(context, false));
        params.putString("_trackType", "VIDEO");
        // These keys are set after the snapshot is merged in, so the snapshot cannot supply them.
        params.putString("_trackCategory", null);
        params.putString("_trackAction", "START");
        params.putString("_mediaAction", null);
        tracker.sendQuery(params.copy());
    }

    private void trackMetadata(HashMap<String, Object> mediaParams) {
        if (!canTrack(mediaParams)) return;
        NLTrackingBasicParams params = new NLTrackingBasicParams(baseParams);
        params.putAll(mediaParams);
        params.putString("_sessionID", QoSUtil.getSessionId(context, false));
        params.putString("_trackType", "VIDEO");
        params.putString("_trackCategory", "METADATA");
        params.putString("_trackAction", null);
        params.putString("_mediaAction", null);
        tracker.sendQuery(params.copy());
    }

    @Override
    protected void dispatch(Map<String, Object> params) {
        if (!canTrack(params)) return;
        // The merge returns a new map, so the puts below do not touch the caller's map.
        params = mergeWithBaseParams(params);
        params.put("_sessionID", QoSUtil.getSessionId(context, false));
        // The message id equals the number of validated mutation results the tracker has counted
        // so far, so the first dispatch after createExecutor carries "0".
        params.put("_msgID", String.valueOf(qosTracker.requestCount));
        JSRequest request = tracker.createCommandRequest(params);
        // Extras ride on the request, and onResult merges them into the command params after
        // validation.
        request.extras = buildExtras();
        tracker.send(request);
    }

    private Map<String, Object> mergeWithBaseParams(Map<String, Object> params) {
        ArrayMap<String, Object> tempParams = new ArrayMap<>();
        tempParams.putAll(baseParams);
        tempParams.putAll(params);
        return tempParams;
    }

    private HashMap<String, String> buildExtras() {
        HashMap<String, String> extras = collector.getCdnData();
        String bufferTime = collector.getBufferingSummary();
        // A bufferTime holding several values joined by "|" is posted by QoSHttpConnection as
        // separate bufferTime fields.
        if (!TextUtils.isEmpty(bufferTime)) extras.put("bufferTime", bufferTime);
        return extras;
    }

}
