/*
 * Sends tracking to Google Analytics. trackBasic merges global and per-call params and hands them
 * to sendQuery. JS outputs arrive in onResult, which checks them, merges request extras and sends
 * either a screen view (track type PAGE) or an event hit, each with custom dimensions and metrics.
 * The GA Tracker is built once in the constructor from the Builder's GAConfig, and createExecutor
 * supplies the media executor.
 */
package com.garlavo.android.tracking.ga;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingCustomEventParams;
import com.garlavo.android.tracking.core.tracker.JSRequest;
import com.garlavo.android.tracking.core.tracker.NLCollectorExecutor;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.Map;

public class NLGATracker extends NLCommonTracker {

    private final GAConfig config;

    private final Tracker tracker;

    private NLGATracker(Builder builder) {
        super(builder.context);
        config = builder.config;
        // config must be assigned first, because createTracker reads it.
        tracker = createTracker(context, builder);
    }

    @Override
    public void onResult(JSRequest request, Map<String, String> jsOutputs) {
        // Stops on empty maps or a JS parse failure; extras then override JS outputs that share a
        // key.
        if (!GAUtil.GAParamsUtil.checkParams(jsOutputs, request.params)) return;
        if (request.extras != null) {
            jsOutputs.putAll(request.extras);
        }

        String trackType = (String) request.params.get("_trackType");

        if (TextUtils.equals(trackType, "PAGE")) {
            // 上报处理
            String screenName = jsOutputs.get("screenName");
            // The screen name stays set on the tracker, so later hits carry it too.
            tracker.setScreenName(screenName);

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            DimensionsAndMetrics.applyDimensionsAndMetrics(builder,
                    jsOutputs.get("gaDimension"),
                    jsOutputs.get("gaMetric"));
            tracker.send(builder.build());
        } else {
            String category = jsOutputs.get("category");
            String action = jsOutputs.get("action");
            String label = jsOutputs.get("label");
            // "value" is optional; when missing or not a whole number it is left unset.
            Long value = parseLongOrNull(jsOutputs.get("value"));

            // Category and action may be null when the JS outputs lack them.
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(category, action);
            DimensionsAndMetrics.applyDimensionsAndMetrics(builder,
                    jsOutputs.get("gaDimension"),
                    jsOutputs.get("gaMetric"));

            // 上报处理
            builder.setLabel(label);
            if (value != null) {
                builder.setValue(value.longValue());
            }
            tracker.send(builder.build());
            NLTrackerLog.logInfo("GATracker", "googleTrack.send(" + builder.toString() + ")");
        }
    }

    @Override
    public NLCollectorExecutor createExecutor() {
        return new GAMediaExecutor(this);
    }

    @Override
    public void trackBasic(NLTrackingBasicParams params) {
        // Custom-event params are skipped here.
        if (params instanceof NLTrackingCustomEventParams) {
            return;
        }

        // Only params with a String _trackType are sent; global params go in first, so per-call
        // values win on the same key.
        Object trackType = params.get("_trackType");
        if (trackType != null && trackType instanceof String) {
            NLTrackingBasicParams copy = new NLTrackingBasicParams();
            copy.putAll(NLTracking.getInstance().getGlobalParams());
            copy.putAll(params);
            sendQuery(copy.copy());
        }
    }

    @Override
    public String getTrackerKey() {
        return "nl.lib.tracker.ga";
    }

    @Override
    public String getTrackerVersion() {
        return "js/ga.js";
    }

    /**
     * HitBuilders.HitBuilder is a protected type, so only a subclass of HitBuilders can name it.
     */
    private static class DimensionsAndMetrics extends HitBuilders {

        private static void applyDimensionsAndMetrics(HitBuilders.HitBuilder<?> builder, final String dimensionValues, final String metricValues) {
            String[] parts = splitCsv(dimensionValues);
            if (parts != null) {
                // Dimension and metric indexes are 1-based by position, and empty slots keep their
                // place: "a,,c" sets dimension 1 to "a" and dimension 3 to "c".
                for (int i = 0; i < parts.length; i++) {
                    String value = parts[i];
                    if (!TextUtils.isEmpty(value)) {
                        builder.setCustomDimension(i + 1, value);
                    }
                }
            }
            // Metrics that do not parse are skipped: "1.5,x,2" sets metric 1 to 1.5 and metric 3
            // to 2.0.
            parts = splitCsv(metricValues);
            if (parts != null) {
                for (int i = 0; i < parts.length; i++) {
                    Float value = parseFloatOrNull(parts[i]);
                    if (value != null) {
                        builder.setCustomMetric(i + 1, value.floatValue());
                    }
                }
            }
        }
    }

    private static String[] splitCsv(final String value) {
        // String.split drops trailing empty parts, so "a,b," yields two parts.
        return !TextUtils.isEmpty(value) ? value.split(",") : null;
    }

    private static Float parseFloatOrNull(final String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Long parseLongOrNull(final String value) {
        // Only whole numbers parse: "12.0" and "abc" give null, and no value is set.
        if (TextUtils.isEmpty(value)) return null;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Tracker createTracker(Context context, Builder builder) {
        GoogleAnalytics instance = GoogleAnalytics.getInstance(context);
        // 0 = verbose, 3 = error
        instance.getLogger().setLogLevel(NLTracking.getInstance().isLogEnabled() ? 0 : 3);
        Tracker tracker;
        // A supplied Tracker is used as is; the config's advertising-ID, activity and exception
        // flags apply only to a tracker created here.
        if (builder.tracker != null) {
            tracker = builder.tracker;
        } else {
            tracker = instance.newTracker(config.getTrackingId());
            tracker.enableAdvertisingIdCollection(config.isAdvertisingIdCollectionEnabled());
            tracker.enableAutoActivityTracking(config.isAutoActivityTrackingEnabled());
            tracker.enableExceptionReporting(config.isExceptionReportingEnabled());
        }
        return tracker;
    }

    public static class Builder extends NLCommonTracker.Builder {

        private GAConfig config = new GAConfig();

        private Tracker tracker;

        public Builder(Context context) {
            super(context);
        }

        public Builder setTrackingId(String trackingId) {
            config.setTrackingId(trackingId);
            return this;
        }

        public NLGATracker build() {
            // Problems are only logged; the tracker is built even with an empty tracking ID.
            if (TextUtils.isEmpty(config.getTrackingId())) {
                NLTrackerLog.logError("GATracker", "gaa" + " is NULL!");
            }
            if (config.getUpdateInterval() <= 0) {
                NLTrackerLog.logError("GATracker", "update interval" + " is 0!");
            }
            return new NLGATracker(this);
        }
    }
}
