/*
 * Base per-tracker executor that turns media events into commands for its tracker. It reads its
 * tuning values from the tracker's config once, in the constructor, then runs two clocks. A
 * TrackingTimer's onTick emits heartbeat events, and a Handler loop asks VideoPCTHelper every 500
 * ms whether a progress milestone has been reached. Both paths end in dispatch, which sends a
 * command request only when the tracker is enabled and the map is non-empty. Subclasses override
 * the empty hooks to add behaviour.
 */
package com.garlavo.android.tracking.core.tracker;

import android.os.Handler;
import android.os.Message;

import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.android.tracking.core.assist.TrackingTimer;
import com.garlavo.android.tracking.core.assist.VideoPCTHelper;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;

import java.util.HashMap;
import java.util.Map;

public class NLCollectorExecutor implements TrackingTimer.TimerEventCallBack {
    protected final String tag;
    protected BaseMediaCollector collector;
    protected NLPlayerInfoProvider playerInfo;
    protected Map<String, String> trackingParams;
    protected NLCommonTracker tracker;
    /**
     * Created without a Looper, so it binds to the constructing thread's Looper. The constructor
     * must therefore run on a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 is handled. Each run reports progress and then re-posts itself 500 ms
            // later, so the loop continues until removeMessages(1) is called.
            if (msg.what != 1) return false;
            reportPct();
            handler.sendEmptyMessageDelayed(1, 500);
            return true;
        }
    });
    private TrackingTimer timer;
    private VideoPCTHelper pctHelper;
    private String mediaId;
    private long position;

    public NLCollectorExecutor(NLCommonTracker tracker) {
        this.tracker = tracker;
        this.tag = getClass().getSimpleName();
        // Config is read only here. getParams gives an empty map while the tracker has no
        // dispatcher, and null until the dispatcher has loaded that module, so an executor created
        // earlier keeps no tuning values.
        this.trackingParams = this.tracker.getParams();
        if (this.trackingParams == null) {
            this.trackingParams = new HashMap<String, String>();
        }
        this.timer = new TrackingTimer(this, tag);
        this.pctHelper = new VideoPCTHelper(
                trackingParams.get("VOD_MILESTONES"), isOverSeekEnabled());
    }

    /**
     * dispatch a event to tracker
     *
     * @param params params you want to track
     */
    protected void dispatch(Map<String, Object> params) {
        if (!canTrack(params)) return;
        tracker.sendCommand(params);
    }

    private boolean isOverSeekEnabled() {
        // parseBoolean yields false for null or for any text other than "true" in any letter case.
        return Boolean.parseBoolean(trackingParams.get("OVER_SEEK_MILESTONE"));
    }

    public Map<String, Object> setCollector(BaseMediaCollector collector) {
        this.collector = collector;
        return null;
    }

    protected boolean canTrack(Map<String, Object> params) {
        return tracker != null
                && tracker.isEnabled()
                && params != null
                && !params.isEmpty();
    }

    public void onMediaStart(NLTrackingMediaParams params,
                             NLPlayerInfoProvider info,
                             Map<String, Object> additional) {
        this.playerInfo = info;
        pctHelper.reset();
    }

    public void onMediaPrepared(String streamUrl, long initFrom, Map<String, Object> additional) {
        this.mediaId = streamUrl;
        this.position = initFrom;

        if (!NLTrackerUtil.NLTrackerParamUtil.isZeroValue(this.mediaId)) {
            // Removing pending messages before posting keeps a single progress loop even when
            // onMediaPrepared is called again.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }

        // Zero-valued ids use LIVE_DURATION and others use VOD_DURATION. The interval the timer
        // returns is written into this executor's own copy of the map as _heartbeatValue.
        int intervalSecond = timer.configure(
                NLTrackerUtil.NLTrackerParamUtil.isZeroValue(this.mediaId) ?
                        trackingParams.get("LIVE_DURATION")
                        : trackingParams.get("VOD_DURATION"),
                trackingParams.get("TIME_INTERVAL")
        );
        if (additional != null) {
            additional.put("_heartbeatValue", String.valueOf(intervalSecond));
        }
    }

    public void onResume(Map<String, Object> additional) {
        timer.pause();
    }

    public void onPause(Map<String, Object> additional) {
        timer.scheduleNext();
    }

    public void onStop(Map<String, Object> additional) {
        handler.removeMessages(1);
        timer.stop();
    }

    public void onEvent(String code, String msg, Map<String, Object> additional) {
        handler.removeMessages(1);
        timer.stop();
    }

    public void onEnd(Map<String, Object> additional) {
        handler.removeMessages(1);
        timer.stop();
    }

    public void onSeek(long time, Map<String, Object> additional) {
        pctHelper.onPosition(time);
    }

    public void onSeekEnd(Map<String, Object> additional) {
        pctHelper.onDuration(position);
    }

    public void onMilestoneReached(int percentage, Map<String, Object> additional) {

    }

    public void onMilestoneTracked(int percentage, Map<String, Object> additional) {
        dispatch(additional);
    }

    public void onProgressUpdate(long time, Map<String, Object> additional) {

    }

    /**
     * Heartbeat checkpoint
     */
    public void onHeartbeat(Map<String, Object> additional) {
        dispatch(additional);
    }

    public void onTrackAction(String action, Map<String, Object> additional) {
    }

    public void onSeekComplete(Map<String, Object> additional) {
    }

    private void reportPct() {

        if (NLTrackerUtil.NLTrackerParamUtil.isZeroValue(mediaId) || collector == null) {
            return;
        }

        // playerInfo comes from onMediaStart, so that call must come before onMediaPrepared with a
        // non-zero id. A result of -1 means no new milestone.
        int val = pctHelper.checkProgress(playerInfo.getPositionMs(),
                position);
        if (val == -1) return;

        HashMap<String, Object> collectorData = collector.getEventData();
        // Fresh event data from the collector is labelled PCT with the milestone value and routed
        // through onMilestoneTracked, which subclasses can override before dispatch.
        collectorData.put("_mediaAction", "PCT");
        collectorData.put("_pctValue", val);
        NLTrackerLog.logDebug(tag,
                "trackVideoPCT:" + val);
        onMilestoneTracked(val, collectorData);
    }

    @Override
    public void onTick(int used) {
        // No heartbeat is sent unless the collector exists and reports playing. The value passed
        // in by the timer is sent as _heartbeatValue.
        if (collector == null || !collector.isPlaying()) {
            return;
        }
        HashMap<String, Object> collectorData = collector.getEventData();
        collectorData.put("_mediaAction", "HEARTBEAT");
        collectorData.put("_heartbeatValue", String.valueOf(used));
        NLTrackerLog.logDebug(tag, "trackVideoHB");
        onHeartbeat(collectorData);
    }
}
