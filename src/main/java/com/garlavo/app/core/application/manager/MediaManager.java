/*
 * Connects the media library to the app by routing its log output to an SLF4J logger. On every
 * dynamic configuration change it reads the player settings to set debug logging, the video
 * decoder strategy, and codec and device blacklists. The logger is installed during
 * initialization, and the configuration listener is registered afterwards in onPostInitialize.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.MediaCodec;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaLog;
import com.garlavo.media.control.MediaStrategy;
import com.garlavo.toolkit.util.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaManager extends BaseManager {

    private final DefaultMediaLogger mediaLogger = new DefaultMediaLogger();

    /**
     * Adapts MediaLog's logger interface to SLF4J: the tag argument is dropped and only the
     * message text is logged, and isEnabled reports the debug flag set from configuration.
     */
    private static class DefaultMediaLogger implements MediaLog.MediaLogger {

        private Logger logger = LoggerFactory.getLogger("NeuPlayer");
        private boolean debugEnabled;

        @Override
        public boolean isEnabled() {
            return debugEnabled;
        }

        @Override
        public void info(String tag, CharSequence msg) {
            logger.info(msg.toString());
        }

        @Override
        public void debug(String tag, CharSequence msg) {
            logger.debug(msg.toString());
        }

        @Override
        public void error(String tag, CharSequence msg) {
            logger.error(msg.toString());
        }

        /**
         * Keeps the flag returned by isEnabled in step with MediaLog's own debug setting.
         */
        void setDebugEnabled(boolean enabled) {
            debugEnabled = enabled;
            MediaLog.setDebug(debugEnabled);
        }
    }

    /**
     * Re-reads the settings on every change, not only the first one; the strategy values are
     * passed on as raw strings.
     */
    private final ConfigurationManager.OnDynamicConfigurationChangedListener dynamicConfigurationListener = new ConfigurationManager.OnDynamicConfigurationChangedListener() {
        @Override
        public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration config, boolean firstTime) {
            mediaLogger.setDebugEnabled(ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getString("nl.app.settings", "debugLog")));
            MediaConfigurator.DefaultMediaConfigurator configurator = MediaConfigurator.DefaultMediaConfigurator.createVideo(getApplication());
            MediaStrategy strategy = configurator.getStrategy();
            strategy.setDecoder(ConfigurationManager.NLConfigurations.getString("nl.player.strategy", "decoder"));
            strategy.setMinSdk(ConfigurationManager.NLConfigurations.getString("nl.player.strategy", "sdk"));
            strategy.setSoftBandwidth(ConfigurationManager.NLConfigurations.getString("nl.player.strategy", "bitrateCap"));
            configurator.setStrategy(strategy);

            // The comma-separated list is split without trimming, so "a, b" yields "a" and " b".
            // Entries are added on each change, and nothing here removes earlier ones.
            String omxBlacklist = ConfigurationManager.NLConfigurations.getString("nl.player.strategy", "omxBlacklist");
            if (!TextUtils.isEmpty(omxBlacklist)) {
                MediaCodec.addOmxBlacklists(omxBlacklist.split(","));
            }
            // Each deviceBlacklist item needs both a manufacturer and a model; an item missing
            // either is skipped.
            for (NLData data : ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "deviceBlacklist").getItems()) {
                String manufacturer = data.getByKey("manufacturer").getString();
                String model = data.getByKey("model").getString();
                if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
                    continue;
                }
                MediaCodec.addModelBlacklist(manufacturer, model);
            }
        }
    };

    @Override
    protected void onInitialize(Application application) {
        super.onInitialize(application);
        // Installed at initialization so media logging goes through SLF4J before the configuration
        // listener is registered.
        MediaLog.setLogger(mediaLogger);
    }

    @Override
    protected void onPostInitialize(Application application) {
        super.onPostInitialize(application);
        ConfigurationManager.getInstance().addDynamicConfigurationListener(dynamicConfigurationListener);
    }

}
