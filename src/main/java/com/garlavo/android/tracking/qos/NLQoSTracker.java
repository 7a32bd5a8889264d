/*
 * QoS tracker that turns app lifecycle, page and media events into parameter maps and posts them
 * to a configured server. Builder gathers a QoSConfig. The constructor clears the stored session
 * and creates a timer that calls onTick at the update interval to send APP HEARTBEAT events. start
 * and stop flip the session reset flag, drive the timer and re-send page START or STOP through
 * PageManager. trackBasic sends PAGE events through the page bookkeeping and all other events
 * straight to sendQuery, after merging config, global and event parameters. onResult receives each
 * request with its command parameters, merges the request extras and hands the result to
 * QoSHttpConnection.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.android.tracking.core.tracker.JSDispatcher;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLCollectorExecutor;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.Map;

public class NLQoSTracker extends NLCommonTracker implements QoSTimer.EventsListener {

    private final QoSTimer timer;

    private final QoSConfig config;

    private final PageManager pageManager;

    /**
     * Package-visible so QoSMediaExecutor can read it as _msgID. onResult raises it after each
     * validated mutation request, and createExecutor resets it to 0.
     */
    int requestCount;

    private NLQoSTracker(Builder builder) {
        super(builder.context);

        this.config = builder.config;
        QoSUtil.clearSession(context);
        this.timer = new QoSTimer(this, config.getUpdateInterval());
        this.pageManager = new PageManager();
    }

    @Override
    public void setDispatcher(JSDispatcher dispatcher) {
        super.setDispatcher(dispatcher);
        // A non-empty version change type from QoSUtil is reported here as an APP event whose
        // action is that type, once the dispatcher has been installed by super.
        String versionChangeType = QoSUtil.getVersionChangeType(context);
        if (!TextUtils.isEmpty(versionChangeType)) {
            trackBasic(new NLTrackingEventParams("APP", null, versionChangeType));
        }
    }

    @Override
    public void onResult(JSRequest request, Map<String, String> commandParams) {
        // Results that fail validation are dropped without sending. Request extras, such as the
        // media executor's CDN and buffering data, overwrite command entries that share a key.
        if (!QoSUtil.QoSParamUtil.validateParams(commandParams, request.params)) return;
        if (request.extras != null) commandParams.putAll(request.extras);
        if (request.isMutation()) requestCount ++;
        QoSHttpConnection.send(config.getServerUrl(), commandParams);
    }

    @Override
    public void start() {
        // On start, tracked pages are re-sent as START before the heartbeat timer resumes.
        QoSUtil.updateSessionReset(context, false);
        updatePages(pageManager, "START");
        timer.start();
    }

    @Override
    public void stop() {
        QoSUtil.updateSessionReset(context, true);
        // On stop, heartbeats pause first, then APP STOP is sent, then each open page gets a STOP
        // with its duration.
        timer.pause();
        trackBasic(new NLTrackingEventParams("APP", null, "STOP"));
        updatePages(pageManager, "STOP");
    }

    @Override
    public void onTick(int tick) {
        trackBasic(new NLTrackingEventParams("APP", null, "HEARTBEAT"));
    }

    @Override
    public String getTrackerKey() {
        return "nl.lib.tracker.qos";
    }

    @Override
    public String getTrackerVersion() {
        return "js/qos.js";
    }

    @Override
    public void trackBasic(NLTrackingBasicParams params) {
        if (params == null) return;
        // The ignorePage flag marks lifecycle re-sends from updatePages. These bypass the page
        // list, so resuming or pausing pages never adds or removes entries.
        if (params.get("ignorePage") == null && params.isEqual("_trackType", "PAGE")) {
            trackPageParams(params);
        } else {
            sendParams(params);
        }
    }

    @Override
    public NLCollectorExecutor createExecutor() {
        requestCount = 0;
        return new QoSMediaExecutor(this);
    }

    QoSConfig getConfig() {
        return config;
    }

    /**
     * Each putAll overrides the one before it: event params beat global params, which beat config
     * values. QoSUtil adds its tracking params last.
     */
    private NLTrackingBasicParams buildParams(NLTrackingBasicParams params) {
        NLTrackingBasicParams requestParams = new NLTrackingBasicParams();
        requestParams.putAll(config.toParamMap());
        requestParams.putAll(NLTracking.getInstance().getGlobalParams());
        requestParams.putAll(params);

        QoSUtil.addTrackingParams(context, requestParams);
        return requestParams;
    }

    private void sendParams(NLTrackingBasicParams params) {
        sendQuery(buildParams(params).copy());
    }

    private void trackPageParams(NLTrackingBasicParams params) {
        Object object = params.get("pageName");
        // Page events without a String pageName are dropped entirely.
        if (object == null || !(object instanceof String)) return;

        String pageName = (String) object;
        if (params.isEqual("_trackAction", "START")) {
            // A second START for a name already in the list leaves the first entry and its start
            // time in place, but the event is still sent.
            pageManager.addPage(new PageManager.Page(pageName, params.getString("_trackCategory")));
            sendParams(params);
        } else if (params.isEqual("_trackAction", "STOP")) {
            // A STOP for an unknown page sends nothing. A page already marked stopped by an app
            // stop is removed without a second STOP, because one was already sent with its
            // duration.
            PageManager.Page page = pageManager.removePage(pageName);
            if (page != null && !page.isStopped()) {
                params.putLong("_pageViewDuration", page.getDuration());
                sendParams(params);
            }
        } else {
            sendParams(params);
        }
    }

    private void updatePages(PageManager pageManager, String action) {
        if ("START".equals(action)) {
            // START walks pages in insertion order and STOP walks them in reverse, so the newest
            // page closes first. Each pass changes only pages whose flag differs, so repeated
            // start or stop calls send nothing new.
            for (int i = 0; i < pageManager.size(); i++) {
                PageManager.Page page = pageManager.getPage(i);
                if (page.isStopped()) {
                    page.setStopped(false);
                    NLTrackingPageParams pageParams = new NLTrackingPageParams(page.category, "START");
                    pageParams.setPageName(page.name);
                    pageParams.putBoolean("ignorePage", true);
                    trackBasic(pageParams);
                }
            }
        } else if ("STOP".equals(action)) {
            for (int i = pageManager.size() - 1; i >= 0; i--) {
                PageManager.Page page = pageManager.getPage(i);
                if (!page.isStopped()) {
                    page.setStopped(true);
                    NLTrackingPageParams pageParams = new NLTrackingPageParams(page.category, "STOP");
                    pageParams.setPageName(page.name);
                    // getDuration counts from the Page's creation time, and start/stop cycles do
                    // not reset it.
                    pageParams.putLong("_pageViewDuration", page.getDuration());
                    pageParams.putBoolean("ignorePage", true);
                    trackBasic(pageParams);
                }
            }
        }
    }

    public static class Builder extends NLCommonTracker.Builder {

        /**
         * Starts with the QoSConfig defaults, including the 60000 ms update interval.
         */
        private QoSConfig config = new QoSConfig();

        public Builder(Context context) {
            super(context);
        }


        public Builder setUpdateInterval(long updateInterval) {
            config.setUpdateInterval(updateInterval);
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            config.setServerUrl(serverUrl);
            return this;
        }

        public Builder setSiteId(String siteId) {
            config.setSiteId(siteId);
            return this;
        }

        public Builder setProductId(String productId) {
            config.setProductId(productId);
            return this;
        }

        @Override
        public NLQoSTracker build() {
            // A missing server URL or a non-positive interval is only logged, and the tracker is
            // built anyway.
            if (TextUtils.isEmpty(config.getServerUrl())) {
                NLTrackerLog.logError("QoS", "qos server is NULL!");
            }
            if (config.getUpdateInterval() <= 0) {
                NLTrackerLog.logError("QoS", "qos track interval is 0!");
            }
            return new NLQoSTracker(this);
        }

    }
}
