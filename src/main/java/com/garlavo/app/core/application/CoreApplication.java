/*
 * Application base class that wires startup: after the engine's onCreate it routes NLSResponse
 * message ids to localized strings and initializes the tracking helper, and it registers seven app
 * managers on top of the engine's defaults. On a successful dynamic configuration load it hooks
 * app-rating status changes into tracking events, then calls onConfigurationReady for success and
 * failure alike so subclasses learn the outcome.
 */
package com.garlavo.app.core.application;

import android.text.TextUtils;

import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.app.core.application.manager.MediaManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.application.manager.PCMManager;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.services.NLSResponse;

/**
 * CoreApplication 应用的Application类，所有的应用，必须继承此类来完成前期的初始化操作
 */
public class CoreApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Each id is resolved at generate time through the localization table, so messages use
        // whatever localization is loaded when they are built.
        NLSResponse.setMsgGenerator(new NLSResponse.NLSMsgGenerator() {
            @Override
            public String generate(String id) {
                return ConfigurationManager.NLConfigurations.NLLocalization.getString(id);
            }
        });
        NLTrackingHelper.init();
    }

    @Override
    protected void registerDefaultManagers() {
        // super registers the engine defaults first, then the app managers follow under their
        // lib.manager.* keys.
        super.registerDefaultManagers();
        initManagers();
    }

    /**
     * A subclass overriding this without calling super registers none of these managers.
     */
    protected void initManagers() {
        registerManager("lib.manager.device", new DeviceManager());
        registerManager("lib.manager.launch", new LaunchManager());
        registerManager("lib.manager.api", new APIManager());
        registerManager("lib.manager.media", new MediaManager());
        registerManager("lib.manager.locale", new LocalizationManager());
        registerManager("lib.manager.menu", new MenuManager());
        registerManager("lib.manager.pcm", new PCMManager());
    }

    @Override
    protected void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean success) {
        super.onDynamicConfigurationChanged(manager, configuration, success);
        // Only a successful load installs the listener; a failed one leaves the rating listener
        // untouched by this method.
        if (success) {
            NLAppRate.getInstance().setStatusListener(new NLAppRate.OnAppRatingStatusChangedListener() {
                @Override
                public void onStatusChanged(int status) {
                    String event = toRatingName(status);
                    // Status 1, 2 and 3 map to RATENOW, REMINDER and CANCEL; any other status
                    // gives null and no event is tracked.
                    if (!TextUtils.isEmpty(event)) {
                        NLTrackingEventParams params = new NLTrackingEventParams("RATING_PROMPT_SELECTION", event);
                        NLTracking.getInstance().trackEvent(params);
                    }
                }

                private String toRatingName(int status) {
                    String name = null;
                    switch (status) {
                        case 1:
                            name = "RATENOW";
                            break;
                        case 2:
                            name = "REMINDER";
                            break;
                        case 3:
                            name = "CANCEL";
                            break;
                    }
                    return name;
                }
            });
        }
        // Runs for both outcomes, after the listener is installed.
        onConfigurationReady(manager, success);
    }

    /**
     * Empty hook that onDynamicConfigurationChanged still calls, so subclasses overriding it
     * receive the load result.
     */
    @Deprecated
    protected void onConfigurationReady(ConfigurationManager manager, boolean success) {

    }

}
