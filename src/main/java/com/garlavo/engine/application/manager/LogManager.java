/*
 * Routes SLF4J output through a log-control hook. Levels above 4 always pass, and lower levels
 * pass only while debug logging is on. The debug flag is refreshed from the "debugLog"
 * configuration value on each configuration change. NLLog gives static logging shortcuts by tag.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.toolkit.util.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.NLslfLog;
import org.slf4j.impl.NLslfLogControl;

public class LogManager extends BaseManager
{
    /**
     * Starts false, so only levels above 4 are logged until the first configuration event sets it.
     */
    private boolean debugEnabled;

    /**
     * {@inheritDoc}
     *
     * @param context {@inheritDoc}.
     */
    @Override
    protected void onInitialize(Application context)
    {
        super.onInitialize(context);

        NLslfLog.setLogControl(new NLslfLogControl()
        {
            @Override
            public boolean isLoggable(String tag, int level)
            {
                // Levels above 4 are always logged, the rest only with debug logging enabled.
                return (debugEnabled || level > 4);
            }
        });
    }

    /**
     * {@inheritDoc}
     *
     * @param context {@inheritDoc}
     */
    @Override
    protected void onPostInitialize(Application context)
    {
        super.onPostInitialize(context);
        ConfigurationManager.getInstance().addDynamicConfigurationListener(new ConfigurationManager.OnDynamicConfigurationChangedListener()
        {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration config, boolean changed)
            {
                // Re-read on every change event, whether or not changed is set.
                debugEnabled = ParseUtil.parseBoolean(manager.getRawString("debugLog"), true);
            }
        });
    }

    public static final class NLLog
    {
        private NLLog()
        {
        }

        public static Logger getLogger(String tag)
        {
            // Each call asks LoggerFactory for the logger of this tag.
            return LoggerFactory.getLogger(tag);
        }

        public static void debug(String tag, String log)
        {
            getLogger(tag).debug(log);
        }

        public static void error(String tag, String log)
        {
            getLogger(tag).error(log);
        }
    }
}
