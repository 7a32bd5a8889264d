/*
 * Application entry point that installs MultiDex and then sets up crash reporting, leak detection,
 * tracking, fonts and image loading in onCreate. It registers the session, tracking and
 * push-notification managers under the keys their getInstance methods look up. Trackers are
 * configured only after the configuration manager reports success, because their settings come
 * from NLConfigurations. Activity lifecycle events and login or subscription changes are forwarded
 * to FabricUtil so crash reports carry app state.
 */
package com.garlavo.feitv.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.android.nlwidgetkit.imageview.FrescoHelper;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.ga.NLGATracker;
import com.garlavo.android.tracking.qos.NLQoSTracker;
import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.feitv.R;
import com.garlavo.feitv.pushnotification.PushNotificationManager;
import com.garlavo.feitv.util.FabricUtil;
import com.garlavo.toolkit.util.ParseUtil;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class FEITVApplication extends CoreApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NLRouter.setScheme("nlfeitv");
        NLTracking.init(this);
        Fabric.with(this, new Crashlytics());
        // Fabric lifecycle logging is registered before the LeakCanary check, so it also runs in
        // the analyzer process.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // In the LeakCanary analyzer process everything below is skipped, including the second
        // tracking init, fonts, the API listener and Fresco.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
        // A second init overload runs after LeakCanary is installed, and only then are the
        // tracking lifecycle callbacks registered.
        NLTracking.init(this, null);
        registerActivityLifecycleCallbacks(NLTracking.getInstance().getLifecycleCallbacks());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.g_medium))
                .setFontAttrId(R.attr.fontPath)
                .build());

        FabricUtil.setDeviceInfo();
        APIManager.getInstance().addApiListener(apiListener);

        FrescoHelper.initFresco(this, false);
    }

    @Override
    protected void registerDefaultManagers() {
        super.registerDefaultManagers();
        // These keys must match the ones SessionManager.getInstance() and
        // TrackingManager.getInstance() pass to NLManagers.getManager, or those lookups will not
        // find these managers.
        registerManager("lib.manager.session", new SessionManager());
        registerManager("lib.manager.tracking", new TrackingManager());
        registerManager("app.manager.pushnotification", new PushNotificationManager());
    }

    @Override
    protected void onConfigurationReady(ConfigurationManager configManager, boolean success) {
        super.onConfigurationReady(configManager, success);
        // On failure no trackers are added here.
        if (success) {
            configureTracking();
        }

    }

    private void configureTracking() {
        // Passes true as the fallback for the "debugLog" flag.
        boolean debugLog = ParseUtil.parseBoolean(NLConfigurations.getRawString("debugLog"), true);
        NLTracking tracking = NLTracking.getInstance();
        tracking.setLogEnabled(debugLog);
        //install the basic trackers
        NLQoSTracker.Builder qosBuilder = new NLQoSTracker.Builder(this);
        // sampleInterval is read in seconds and converted to milliseconds: the default "60"
        // becomes 60 * 1000 = 60000, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        qosBuilder.setServerUrl(NLConfigurations.getString("nl.service.qos"))
                .setUpdateInterval(Long.parseLong(getQosConfigOrDefault("sampleInterval", "60")) * 1000L)
                .setSiteId(getQosConfigOrDefault("siteID", null))
                .setProductId(getQosConfigOrDefault("productID", null));
        NLQoSTracker qosTracker = qosBuilder.build();
        tracking.addTracker(qosTracker);

        NLGATracker.Builder gaBuilder = new NLGATracker.Builder(this);
        gaBuilder.setTrackingId(NLConfigurations.getString("nl.service.gaa", "gaa"));
        tracking.addTracker(gaBuilder.build());
    }

    /**
     * Reads one field of the "nl.service.qos" entry and returns def when that field is null or
     * empty.
     */
    private String getQosConfigOrDefault(String key, String def) {
        String value = NLConfigurations.getString("nl.service.qos", key);
        if (TextUtils.isEmpty(value)) {
            value = def;
        }
        return value;
    }

    /**
     * Static and stateless: every callback only forwards the activity event to FabricUtil logging.
     */
    private static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            FabricUtil.logActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            FabricUtil.logActivityStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            FabricUtil.logActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            FabricUtil.logActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            FabricUtil.logActivityStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            FabricUtil.logActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            FabricUtil.logActivityDestroyed(activity);
        }
    };

    private final APIManager.NLAPIListener apiListener = new APIManager.NLAPIListener() {

        // A login change also clears the session-timeout flag and refreshes user info from the
        // current device link response.
        @Override
        public void onLoginChanged(boolean isLogin) {
            FabricUtil.setLoginState(isLogin);
            FabricUtil.setSessionTimeoutState(false);
            FabricUtil.setUserInfo(APIManager.getInstance().getDeviceLinkResponse());
        }

        @Override
        public void onSubscriptionExpiredChanged(int state) {
            // The state value is ignored; any expiry change marks the session as timed out.
            FabricUtil.setSessionTimeoutState(true);
        }
    };
}
