/*
 * Application entry point that builds the app-wide manager registry and runs startup in a fixed
 * order. onCreate first registers the default managers and runs every manager's onInitialize. It
 * then sets up the Volley networking layer, runs every onPostInitialize and subscribes to dynamic
 * configuration changes, and crash reporting is attached only after all of that. System
 * configuration changes are forwarded to the managers in registration order. Subclasses change
 * startup by overriding registerDefaultManagers, initVolley or onDynamicConfigurationChanged.
 */
package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initManagers();
        Fabric.with(this, new Crashlytics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseManager.NLManagers.dispatchConfigurationChanged(this, newConfig);
    }

    private void initManagers() {
        registerDefaultManagers();
        BaseManager.NLManagers.initManagers(this);
        // Sits between the two manager passes, so networking is initialised after every
        // onInitialize and before any onPostInitialize.
        initVolley();
        BaseManager.NLManagers.postInitManagers(this);
        // Registered only after both manager passes have run.
        ConfigurationManager.getInstance()
                .addDynamicConfigurationListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
                    @Override
                    public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamicConfiguration, boolean first) {
                        BaseApplication.this.onDynamicConfigurationChanged(manager, dynamicConfiguration, first);
                    }
                });
    }

    protected void initVolley() {
        final boolean trustAllCertificates = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getRawString("trustAllCertificates"), false);
        NLVolley.initialize(this, DeviceUtil.getUserAgent(this), trustAllCertificates);
    }

    protected void onDynamicConfigurationChanged(ConfigurationManager manager,
                                                 DynamicConfiguration newConfiguration,
                                                 boolean first) {
        // Only the first delivered configuration starts app-rate tracking, so overrides should
        // call super to keep that.
        if (first) {
            NLAppRate.init(this);
        }
    }

    /**
     * Override to add or replace managers; registering a name again replaces the earlier manager
     * in the registry.
     */
    protected void registerDefaultManagers() {
        registerManager("lib.manager.application", new ApplicationManager());
        registerManager("lib.manager.configuration", new ConfigurationManager());
        registerManager("lib.manager.content", new ContentManager());
        registerManager("lib.manager.date", new DateManager());
        registerManager("lib.manager.log", new LogManager());
    }

    protected final void registerManager(String name, BaseManager manager) {
        BaseManager.NLManagers.registerManager(name, manager);
    }

}
