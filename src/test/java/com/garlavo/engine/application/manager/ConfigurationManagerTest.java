/*
 * Robolectric test of ConfigurationManager. Before each test it registers a new manager and
 * initializes the managers with the test application. The test then parses a dynamic configuration
 * JSON and installs it. It checks that a setting's params are readable raw, that ${...}
 * placeholders in a feed URL are filled, and that a disabled feed gives null.
 */
package com.garlavo.engine.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationManagerTest {

    @Before
    public void initManager() {
        // Runs before each test, so every test starts from a newly registered manager.
        BaseManager.NLManagers.registerManager("lib.manager.configuration", new ConfigurationManager());
        BaseManager.NLManagers.initManagers(RuntimeEnvironment.getApplication());
    }

    @Test
    public void appSettingsOverrideRawParametersAndFillUrlTemplates() throws Exception {
        // Three entries: app settings whose params define debugLog and host, a menu feed whose URL
        // uses ${host} and ${deviceName}, and an EPG feed marked disabled.
        String json = "{\"base\":{\"app\":["
                + "{\"nlid\":\"nl.app.settings\",\"params\":{\"debugLog\":\"false\",\"host\":\"http://localhost:18080\"}},"
                + "{\"nlid\":\"nl.feed.menu\",\"url\":\"${host}/menu/${deviceName}\"},"
                + "{\"nlid\":\"nl.feed.epg\",\"url\":\"${host}/epg\",\"enabled\":false}]}}";
        ConfigurationManager.getInstance().setConfiguration(
                new DefaultDynamicConfigurationParser(json, NLConfigurations.getDataFactory()).parse(), null);

        // The raw param is returned as the string "false", not as a boolean.
        assertEquals("false", NLConfigurations.getRawString("debugLog"));
        assertEquals("http://localhost:18080/menu/android", NLConfigurations.getString("nl.feed.menu"));
        // The feed has "enabled": false, so no URL is returned for it.
        assertNull(NLConfigurations.getString("nl.feed.epg"));
    }
}
