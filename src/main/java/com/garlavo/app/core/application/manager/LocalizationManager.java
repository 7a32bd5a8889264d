/*
 * Keeps the app's resources in the language chosen by ConfigurationManager and reports changes to
 * its own listeners. A language listener, registered after initialization, reapplies the locale on
 * each language change and uninitializes the application the first time. It also notifies locale
 * listeners of changes that do not arrive on the UI thread, and system configuration changes
 * reapply the locale too. applyLocale swaps in a new resources Configuration only when the
 * language differs or the change is forced, then passes the resulting locale to DateManager.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class LocalizationManager extends BaseManager {

    /**
     * Parsed from the literal "true", so the DateManager update in applyLocale always runs.
     */
    private static final boolean DATE_SYNC_ENABLED = Boolean.parseBoolean("true");

    public interface OnLocaleChangedListener {
        void onLocaleChanged(LocalizationManager manager);
    }

    public static LocalizationManager getInstance() {
        return (LocalizationManager) NLManagers.getManager("lib.manager.locale");
    }

    /**
     * Created lazily on first registration; every access synchronizes on this manager.
     */
    private Set<OnLocaleChangedListener> localeListeners;

    private final ConfigurationManager.OnLanguageChangedListener languageChangedListener = new ConfigurationManager.OnLanguageChangedListener() {
        @Override
        public void onLanguageChanged(ConfigurationManager manager, String language, boolean uiThread, boolean firstTime) {
            // Changes off the UI thread force an update even when the language already matches,
            // and only those changes are announced to locale listeners.
            applyLocale(language, !uiThread);
            if (firstTime) {
                ApplicationManager.getInstance().uninitialize();
            }
            if (!uiThread) {
                notifyLocaleChanged();
            }
        }
    };

    @Override
    protected void onPostInitialize(Application application) {
        super.onPostInitialize(application);
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        configurationManager.addLanguageListener(languageChangedListener);
        // Not forced: the resources change only when the configured language differs from the
        // current locale.
        applyLocale(configurationManager.getLanguage(), false);
    }

    @Override
    protected void onConfigurationChanged(Application application, Configuration newConfig) {
        super.onConfigurationChanged(application, newConfig);
        // A system configuration change can replace the locale; reapplying restores the configured
        // language whenever it differs.
        applyLocale(ConfigurationManager.getInstance().getLanguage(), false);
    }

    public void registerOnLocaleChangedListener(OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (localeListeners == null) {
                    localeListeners = new LinkedHashSet<>();
                }
                localeListeners.add(listener);
            }
        }
    }

    public void unregisterOnLocaleChangedListener(OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (localeListeners != null) {
                    localeListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Copies the listeners under the lock and calls them outside it, so a callback can register or
     * unregister without a concurrent modification and without holding the lock.
     */
    private void notifyLocaleChanged() {
        Set<OnLocaleChangedListener> listeners;
        Object[] objects = null;
        synchronized (this) {
            listeners = localeListeners;
            if (listeners != null && listeners.size() > 0) {
                objects = listeners.toArray();
            }
        }
        if (objects != null) {
            int count = objects.length;
            for (int i = 0; i < count; i++) {
                ((OnLocaleChangedListener) objects[i]).onLocaleChanged(this);
            }
        }
    }

    /**
     * Example: a system locale of en_US with language "de" gives Locale("de", "US", "") on a copy
     * of the configuration. A null language takes effect only when forced and restores the default
     * locale, and without an update DateManager gets the current resources locale.
     */
    private void applyLocale(String language, boolean force) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        force = force || (language != null && !language.equalsIgnoreCase(config.locale.getLanguage()));
        if (force) {
            config = new Configuration(resources.getConfiguration());
            if (language == null) {
                config.locale = Locale.getDefault();
            } else {
                Locale sysLocale = Locale.getDefault();
                config.locale = new Locale(language, sysLocale.getCountry(), sysLocale.getVariant());
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        if (DATE_SYNC_ENABLED) {
            DateManager manager = DateManager.getInstance();
            manager.setFormatLocale(config.locale);
        }
    }

}
