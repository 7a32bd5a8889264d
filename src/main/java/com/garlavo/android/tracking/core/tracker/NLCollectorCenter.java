/*
 * Fans player events out to a list of executors that share one BaseMediaCollector. Most calls
 * first update the collector, then snapshot its event data once and give each executor its own
 * mutable HashMap copy, so keys one executor adds do not reach the others. Executors join through
 * addExecutor, which wires in the shared collector. startMedia opens a session, and endMedia
 * closes it and clears the stored params.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;

import com.garlavo.android.tracking.core.NLMediaTracker;
import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.assist.BaseMediaCollector;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The center bridge between media collector core and all executors,
 * and it is a simple adapter to send event to modules
 */
public class NLCollectorCenter implements NLMediaTracker {
    /**
     * Iterated in insertion order, so executors are notified in the order they were added.
     */
    private ArrayList<NLCollectorExecutor> executors = new ArrayList<>();
    private BaseMediaCollector collector;
    private NLTrackingMediaParams mediaParams;
    private NLTrackingBasicParams basicParams;

    public NLCollectorCenter(Context context) {
        collector = new BaseMediaCollector(context);
    }

    /**
     * Append a {@link NLCollectorExecutor} to the executor list
     *
     * @param executor Executor instance
     */
    public void addExecutor(NLCollectorExecutor executor) {
        // The collector is attached before the executor joins the list, so it is in place when the
        // first event arrives. An executor added mid-session misses earlier calls such as
        // onMediaStart.
        executor.setCollector(collector);
        executors.add(executor);
    }

    /**
     * Set basic params for the share instance of {@link NLCollectorCenter}
     *
     * @param params Basic params
     */
    public void setBasicParams(NLTrackingBasicParams params) {
        this.basicParams = params;
        if (collector != null) {
            // The collector keeps its own reference; endMedia later clears only this field.
            collector.setBasicParams(this.basicParams);
        }
    }

    public void startMedia(NLTrackingMediaParams mediaParams, NLPlayerInfoProvider playerInfo) {
        // The collector receives a copy built by the params copy constructor, while executors are
        // handed the caller's original object.
        this.mediaParams = new NLTrackingMediaParams(mediaParams);
        collector.open(this.mediaParams, playerInfo);
        //we use collector metadata not information from the param object
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            // Each executor gets a fresh HashMap, so hooks such as onMediaPrepared can add keys
            // without leaking them to the next executor.
            executor.onMediaStart(mediaParams, playerInfo, new HashMap<>(metaData));
        }
    }

    public void trackMediaEvent(int time, String streamType, long duration) {
        collector.onPrepared(time, streamType, duration);
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onMediaPrepared(streamType, duration, new HashMap<>(metaData));
        }
    }

    public void onPlay() {
        collector.onPause();
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onResume(new HashMap<>(metaData));
        }
    }

    public void onPause() {
        collector.onResume();
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onPause(new HashMap<>(metaData));
        }
    }

    public void onResume() {
        collector.onComplete();
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onStop(new HashMap<>(metaData));
        }
    }

    public void onEventTrack(String errorCode, String errorMsg) {
        collector.onError(errorCode, errorMsg);
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onEvent(errorCode, errorMsg, new HashMap<>(metaData));
        }
    }

    public void onTrackAction(String action) {
        // This pass-through, like onSeek, onMilestone and onSeekEnd, does not touch the collector,
        // so the metadata is whatever the last collector-updating call left.
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onTrackAction(action, new HashMap<>(metaData));
        }
    }

    /**
     * Resets the collector without notifying any executor.
     */
    public void flushCollector() {
        collector.onReset();
    }

    public void endMedia() {
        // Without an open session, for example on a second endMedia call, nothing is released or
        // sent, because mediaParams is cleared at the end of each completed call.
        if (mediaParams == null) return;
        collector.onRelease();
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onEnd(new HashMap<>(metaData));
        }
        mediaParams = null;
        basicParams = null;
    }

    public void onSeek(long time) {
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onSeek(time, new HashMap<>(metaData));
        }
    }

    public void onBuffer() {
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onSeekEnd(new HashMap<>(metaData));
        }
    }

    public void onMilestone(int percentage) {
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onMilestoneReached(percentage, new HashMap<>(metaData));
        }
    }

    public void onSeekEnd() {
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onSeekComplete(new HashMap<>(metaData));
        }
    }

    public void onProgress(long time) {
        collector.onBuffering(time);
        Map<String, Object> metaData = currentMetadata();
        for (NLCollectorExecutor executor : executors) {
            executor.onProgressUpdate(time, new HashMap<>(metaData));
        }
    }

    /**
     * Get {@link NLMediaTracker} metadata {@link BaseMediaCollector#getEventData()} from core
     *
     * @return metadata map
     */
    private Map<String, Object> currentMetadata() {
        // Returns an empty map when there is no collector or no executor, so no event data is
        // built when nobody would receive it. Otherwise it returns a read-only view, which the
        // loops copy once per executor.
        return collector == null || executors.isEmpty() ? Collections.<String, Object>emptyMap()
                : Collections.unmodifiableMap(collector.getEventData());
    }
}
