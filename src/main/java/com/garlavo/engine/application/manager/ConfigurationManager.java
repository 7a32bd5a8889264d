/*
 * Resolves configuration values by layering testing selections saved in preferences, a
 * DynamicConfiguration, a built-in XML configuration and runtime overrides, and merges localized
 * strings from up to three providers. onInitialize must run first: it reads saved county, language
 * and testing choices and builds the built-in configuration. setConfiguration then rebuilds the
 * cached county, language, device-type and testing groups and the flat resolvedValues map, and
 * notifies listeners. Lookups walk those groups in a fixed priority order under the static lock,
 * and ConfigurationParams resolves strings, expanding ${key} templates through resolveValue.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataFactoryImpl;
import com.garlavo.engine.application.collection.NLDataResolver;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.collection.NLMutablePrimitiveImpl;
import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfiguration.DeviceRedirect;
import com.garlavo.engine.application.data.DynamicConfiguration.Group;
import com.garlavo.engine.application.data.DynamicConfiguration.Option;
import com.garlavo.engine.application.data.DynamicConfiguration.Redirect;
import com.garlavo.engine.application.data.DynamicConfiguration.Testings;
import com.garlavo.engine.application.data.DynamicConfiguration.VersionRedirect;
import com.garlavo.engine.application.data.impl.DefaultBuiltInConfiguration;
import com.garlavo.engine.application.data.impl.DefaultBuiltInConfigurationParser;
import com.garlavo.toolkit.util.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

public class ConfigurationManager extends BaseManager
{
    /**
     * Static, so it guards configuration and localization state across every instance; the two
     * listener sets are guarded by the instance monitor instead.
     */
    private static final Object lock = new Object();

    /**
     * Default resolver used whenever a caller passes null params; the package constructor binds it
     * to this instance directly rather than through getInstance and onCreateParams.
     */
    private final ConfigurationParams params = new ConfigurationParams(this);

    /**
     * Holds what DeviceUtil.getVersionName returns; findMatchingRedirect uses it as the version
     * name to match.
     */
    private String deviceId;
    private Integer versionCode;
    private SharedPreferences preferences;
    private SharedPreferences testingsPreferences;

    /**
     * Saved language, trimmed and lowercased, or null when none is saved; null means the effective
     * key follows the system locale, which is why onConfigurationChanged only reacts in that case.
     */
    private String language;
    private Set<OnLanguageChangedListener> languageListeners;
    /**
     * Effective language key: the saved language, or the system locale as localeToString formats
     * it; it drives provider loading, getLocalizedValue and the language group.
     */
    private String languageKey;
    private final LocalizationProvider[] localizationProviders = new LocalizationProvider[3];
    /**
     * Merged localization cache; null means it is rebuilt on the next getLocalizedString.
     */
    private Properties properties;

    /**
     * Resolved once from the built-in "deviceType" param; stays null when that param is absent,
     * which leaves deviceTypeGroup null.
     */
    private String deviceType;

    /**
     * Saved county key, trimmed and lowercased, used to pick a group from getOptionGroups.
     */
    private String county;
    /**
     * Groups cached by applyConfiguration for the stored configuration; lookups whose params bring
     * no configuration of their own read these instead of searching again.
     */
    private Group<Option> countyGroup;
    private Group<Option> languageGroup;
    private Group<Option> deviceTypeGroup;

    private DynamicConfiguration dynamicConfiguration;
    private Set<OnDynamicConfigurationChangedListener> dynamicConfigurationListeners;
    private Testings testings;
    /**
     * Values from putOverride; loadAppSettings reapplies them each time a configuration is
     * applied, so they outlive configuration changes.
     */
    private final Map<String, String> overrides = new HashMap<>();
    private BuiltInConfiguration builtInConfiguration;

    /**
     * Flat key-to-string map read by resolveValue: app settings from the dynamic configuration
     * with overrides layered on top.
     */
    private final Map<String, String> resolvedValues = new HashMap<>();
    /**
     * Stored testing selections, testing name to chosen variant, read once from preferences.
     */
    private final Map<String, String> testingValues = new HashMap<>();
    /**
     * Variant group chosen for each stored testing from the current Testings; a LinkedHashMap, so
     * lookupData reads them in the order they were added.
     */
    private final Map<String, Group<Option>> testingGroups = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static ConfigurationManager getInstance()
    {
        // Looks the manager up in the shared registry under its key, so it must be registered
        // before any static helper here is used.
        return (ConfigurationManager) NLManagers.getManager("lib.manager.configuration");
    }

    @Override
    protected void onInitialize(Application application)
    {
        super.onInitialize(application);

        // Preferences load before the built-in configuration, so languageKey is already set when
        // resolving the deviceType param needs it.
        deviceId = DeviceUtil.getVersionName(application);
        versionCode = DeviceUtil.getVersionCode(application);
        loadPreferences(application);
        loadTestingPreferences(application);
        loadBuiltInConfiguration(application);
    }

    private void loadPreferences(Application application)
    {
        // Private preferences file; missing keys read as null, which trimToLowerCase keeps as
        // null.
        SharedPreferences preferences = application.getSharedPreferences("lib.preferences.manager.configuration", Context.MODE_PRIVATE);

        this.preferences = preferences;
        county = trimToLowerCase(preferences.getString("lib.preferences.key.manager.configuration.county", null));
        language = trimToLowerCase(preferences.getString("lib.preferences.key.manager.configuration.language", null));
        // With no saved language the key comes from the system locale, e.g. en_US becomes "en_us".
        languageKey = normalizeLocale(language);
    }

    private void loadTestingPreferences(Application application)
    {
        SharedPreferences preferences = application.getSharedPreferences("lib.preferences.manager.configuration.testings", Context.MODE_PRIVATE);

        testingsPreferences = preferences;
        // Every stored entry is kept as its toString form whatever its stored type; null values
        // are skipped.
        Map<String, ?> values = preferences.getAll();
        if (values != null)
        {
            Map<String, String> testings = testingValues;

            for (Map.Entry<String, ?> entry : values.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();

                if (value != null)
                {
                    testings.put(key, value.toString());
                }
            }
        }
    }

    private void loadBuiltInConfiguration(Application application)
    {
        Resources resources = application.getResources();

        DefaultBuiltInConfigurationParser parser = new DefaultBuiltInConfigurationParser();
        // getIdentifier returns 0 when the app package has no builtin_configuration XML resource.
        parser.setXmlResId(resources.getIdentifier("builtin_configuration", "xml", application.getPackageName()));
        parser.setResources(resources);
        // Built-in values pass through ConfigurableDataFactory, so prefixed strings and Properties
        // become resource, localization or variant primitives.
        parser.setDataFactory(new ConfigurableDataFactory(resources, application.getPackageName()));
        parser.setTabsFactory(new ConfigurableTabsFactory());
        parser.setPagesFactory(new ConfigurablePagesFactory());

        builtInConfiguration = parser.build();
        // Runs last because it reads the params the parser has just built.
        loadDeviceType(builtInConfiguration);
    }

    @SuppressWarnings("unused")
    @Override
    protected void onConfigurationChanged(Application application, Configuration newConfig)
    {
        super.onConfigurationChanged(application, newConfig);

        synchronized (lock)
        {
            // Only a language that follows the system is re-evaluated; changeLanguage(null, true,
            // false) recomputes the key from the new default locale and notifies listeners only if
            // that key actually changed.
            if (language == null)
            {
                changeLanguage(null, true, false);
            }
        }
    }

    public void addDynamicConfigurationListener(OnDynamicConfigurationChangedListener listener)
    {
        if (listener != null)
        {
            // The set is created lazily under the instance monitor; LinkedHashSet keeps
            // registration order and ignores a listener added twice.
            synchronized (this)
            {
                Set<OnDynamicConfigurationChangedListener> listeners = dynamicConfigurationListeners;
                if (listeners == null)
                {
                    dynamicConfigurationListeners = listeners = new LinkedHashSet<>();
                }

                listeners.add(listener);
            }
        }
    }

    public void setConfiguration(DynamicConfiguration newConfiguration, Testings newTestings)
    {
        synchronized (lock)
        {
            DynamicConfiguration oldConfiguration = dynamicConfiguration;
            Testings oldTestings = testings;

            // Compared by reference: passing the same objects again does nothing, while a new
            // object with equal content is applied again.
            if (newConfiguration != oldConfiguration || newTestings != oldTestings)
            {
                dynamicConfiguration = newConfiguration;
                testings = newTestings;

                // first is true whenever no configuration was stored before this call, including
                // after an earlier call stored null.
                applyConfiguration(newConfiguration, newTestings, oldConfiguration == null);
            }
        }
    }

    private void applyConfiguration(DynamicConfiguration newConfiguration, Testings newTestings, boolean first)
    {
        // loadAppSettings clears and refills resolvedValues, so it runs first; the group loads
        // come next so that applyLanguageKey, which performs a full lookup, sees the new groups;
        // listeners run last, still inside setConfiguration's lock.
        loadAppSettings(newConfiguration);
        loadCountyGroup(newConfiguration);
        loadLanguageGroup(newConfiguration);
        loadDeviceTypeGroup(newConfiguration);
        loadTestingGroups(newTestings);
        applyLanguageKey();
        notifyDynamicConfigurationListeners(newConfiguration, first);
    }

    private void notifyDynamicConfigurationListeners(DynamicConfiguration configuration, boolean first)
    {
        Object[] array = null;
        // Listeners are copied under the monitor and called outside it, so a listener may register
        // further listeners without a ConcurrentModificationException.
        synchronized (this)
        {
            Set<OnDynamicConfigurationChangedListener> listeners = dynamicConfigurationListeners;
            if (listeners != null && listeners.size() > 0)
            {
                array = listeners.toArray();
            }
        }

        if (array != null)
        {
            for (Object object : array)
            {
                ((OnDynamicConfigurationChangedListener) object).onDynamicConfigurationChanged(this, configuration, first);
            }
        }
    }

    public boolean isEnabled(String name)
    {
        return isEnabled(name, (ConfigurationParams) null);
    }

    public boolean isEnabled(String name, ConfigurationParams params)
    {
        // EnabledField returns one fixed value for any enabled option it reaches, so the answer
        // does not depend on the option's content, only on what lookupParam returns, tested with
        // the same isPrimitive() check lookupData uses.
        return !lookupParam(name, null, params, OptionField.EnabledField.INSTANCE).isPrimitive();
    }

    public String getUrl(String name)
    {
        return getUrl(name, (ConfigurationParams) null);
    }

    public String getUrl(String name, ConfigurationParams params)
    {
        // Reads the option's value rather than its default value; null when the lookup result's
        // isPrimitive() is true.
        return lookupString(name, null, params, OptionField.UrlField.INSTANCE);
    }

    public String getParamString(String name, String param)
    {
        return getParamString(name, param, (ConfigurationParams) null);
    }

    public String getParamString(String name, String param, ConfigurationParams params)
    {
        // Reads one entry of the option's default value, e.g. option "nl.feed.localization" and
        // param "languageKey", as applyLanguageKey does.
        return lookupString(name, param, params, OptionField.ParamField.INSTANCE);
    }

    public NLData getParam(String name, String param)
    {
        return getParam(name, param, (ConfigurationParams) null);
    }

    public NLData getParam(String name, String param, ConfigurationParams params)
    {
        // Same lookup as getParamString but returns the NLData unresolved.
        return lookupParam(name, param, params, OptionField.ParamField.INSTANCE);
    }

    public NLData getData(String name)
    {
        return getData(name, (ConfigurationParams) null);
    }

    public NLData getData(String name, ConfigurationParams params)
    {
        // Returns the option's whole default value.
        return lookupParam(name, null, params, OptionField.DataField.INSTANCE);
    }

    public String getRawString(String name)
    {
        // Skips option groups by this name: resolveValue checks the default params' overrides,
        // then resolvedValues, then the built-in params, and expands ${key} templates in a string
        // found in the first two.
        return resolveValue(name, null, null, params);
    }

    public BuiltInConfiguration.Page getPage(String section)
    {
        // Needs the built-in configuration from onInitialize; null when it declares no pages or
        // none for this section.
        Map<String, BuiltInConfiguration.Page> pages = builtInConfiguration.getPages();
        return pages != null ? pages.get(section) : null;
    }

    public String getResourceString(int resId)
    {
        // 0, as getIdentifier returns for an unknown name, maps to null instead of being looked
        // up.
        return resId != 0 ? getResources().getString(resId) : null;
    }

    public String getLocalizedString(String key)
    {
        synchronized (lock)
        {
            String value = loadLocalizationProperties().getProperty(key);
            // A missing or empty translation returns the key itself, so a non-null key never
            // yields null.
            return !TextUtils.isEmpty(value) ? value : key;
        }
    }

    public String getLocalizedValue(Properties props)
    {
        if (props != null)
        {
            synchronized (lock)
            {
                // Most specific key first: languageKey "en_us" checks "en_us", then "en", then
                // "default"; null when none is present.
                for (String key : splitKeyHierarchy(languageKey))
                {
                    String value = props.getProperty(key);
                    if (value != null)
                    {
                        return value;
                    }
                }

                return props.getProperty("default");
            }
        }

        return null;
    }

    public void setLocalizationProvider(@LocalizationProviderMode int index, LocalizationProvider localizationProvider)
    {
        synchronized (lock)
        {
            if (localizationProvider != null)
            {
                // The provider gets the current key at once, and dropping the merged cache makes
                // the next read include this slot. An index outside 0..2 throws
                // ArrayIndexOutOfBoundsException.
                localizationProvider.setLanguage(languageKey);
            }

            localizationProviders[index] = localizationProvider;
            properties = null;
        }
    }

    /**
     * Asks every provider to reset for a new language; a provider whose reset returns false is
     * removed from its slot (SimpleLocalizationProvider is, AssetsLocalizationProvider stays). The
     * result reaches language listeners as reloaded.
     */
    private boolean refreshProviders()
    {
        boolean changed = false;
        LocalizationProvider[] providers = localizationProviders;

        for (int i = 0; i < providers.length; i++)
        {
            LocalizationProvider provider = providers[i];
            if (provider != null)
            {
                if (!provider.reset())
                {
                    providers[i] = null;
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * The merged properties are cached until setLocalizationProvider or a language key change
     * clears the cache. Slot 0 gets
     * the assets provider on first use unless a caller already set one. Providers are merged in
     * slot order, so a key in slot 2 overrides slots 1 and 0.
     */
    private Properties loadLocalizationProperties()
    {
        Properties properties = this.properties;
        if (properties != null)
        {
            return properties;
        }

        properties = new Properties();
        // The cache is stored before it is filled; its only caller holds lock, so no reader sees
        // it half-filled.
        this.properties = properties;
        String language = languageKey;

        LocalizationProvider[] providers = localizationProviders;
        if (providers[0] == null)
        {
            providers[0] = new LocalizationProvider.AssetsLocalizationProvider(getResources().getAssets(), "localization");
        }

        for (LocalizationProvider provider : providers)
        {
            if (provider != null)
            {
                // setLanguage comes first, but AssetsLocalizationProvider keeps what it loaded
                // until reset, so a changed key reaches it through refreshProviders.
                provider.setLanguage(language);
                Properties localizedProps = provider.getProperties();
                if (localizedProps != null)
                {
                    // putAll in slot order lets a later slot replace an earlier slot's key.
                    properties.putAll(localizedProps);
                }
            }
        }

        return properties;
    }

    public void putOverride(String key, String value)
    {
        synchronized (lock)
        {
            // Written to both maps: resolvedValues for immediate lookups, overrides so
            // loadAppSettings can reapply it after the next configuration clears resolvedValues. A
            // second call with the same key replaces the value.
            overrides.put(key, value);
            resolvedValues.put(key, value);
        }
    }

    private void loadAppSettings(DynamicConfiguration configuration)
    {
        NLData data = null;
        Group<Option> options = configuration != null ? configuration.getOptions() : null;
        if (options != null)
        {
            // App settings are the default value of the "nl.app.settings" option in the base
            // options.
            Option option = options.get("nl.app.settings");
            if (option != null)
            {
                data = option.getDefaultValue();
            }
        }

        Map<String, String> resolvedOverrides = resolvedValues;
        // Cleared even when the new configuration is null, which leaves only the overrides.
        resolvedOverrides.clear();
        if (data != null)
        {
            for (Map.Entry<String, NLData> entry : data.getEntries())
            {
                String key = entry.getKey();
                NLData param = entry.getValue();

                // Only entries for which hasType(1) holds are copied, as strings; the rest are
                // skipped.
                if (param.hasType(1))
                {
                    resolvedOverrides.put(key, param.getString());
                }
            }
        }

        // Overrides go in last so they win over an app setting with the same key.
        resolvedOverrides.putAll(overrides);
    }

    private void loadCountyGroup(DynamicConfiguration configuration)
    {
        // Null when no county is saved or the configuration has no group for it.
        countyGroup = findGroupByKey(county, configuration);
    }

    private Group<Option> findGroupByKey(String key, DynamicConfiguration configuration)
    {
        if (key != null && configuration != null)
        {
            // County keys index getOptionGroups, language keys getDebugOptionGroups and device
            // types getReleaseOptionGroups.
            Group<Group<Option>> groups = configuration.getOptionGroups();
            if (groups != null)
            {
                return groups.get(key);
            }
        }

        return null;
    }

    @SuppressWarnings("unused")
    public void addLanguageListener(OnLanguageChangedListener listener)
    {
        if (listener != null)
        {
            synchronized (this)
            {
                Set<OnLanguageChangedListener> listeners = languageListeners;
                if (listeners == null)
                {
                    languageListeners = listeners = new LinkedHashSet<>();
                }

                listeners.add(listener);
            }
        }
    }

    @SuppressWarnings("unused")
    public String getLanguage()
    {
        synchronized (lock)
        {
            // Returns the saved language, null when following the system; languageKey holds the
            // effective value.
            return language;
        }
    }

    private void loadLanguageGroup(DynamicConfiguration configuration)
    {
        languageGroup = findLanguageGroup(languageKey, configuration);
    }

    private Group<Option> findLanguageGroup(String language, DynamicConfiguration configuration)
    {
        if (language != null && configuration != null)
        {
            Group<Group<Option>> groups = configuration.getDebugOptionGroups();
            if (groups != null)
            {
                // First present key wins, most specific first: "pt_br" tries "pt_br", then "pt".
                for (String key : splitKeyHierarchy(language))
                {
                    if (groups.containsKey(key))
                    {
                        return groups.get(key);
                    }
                }
            }
        }

        return null;
    }

    private void changeLanguage(String newLanguage, boolean force, boolean changed)
    {
        // The changed argument lets a caller force notification with an unchanged key. With a new
        // key, providers are reset, the merged cache dropped and the language group reloaded
        // before listeners hear of it; the language field stays untouched, so the saved preference
        // is unchanged.
        String languageKey = this.languageKey;
        String normalizedKey = normalizeLocale(newLanguage);
        boolean reloaded;
        if (!equalsNullable(languageKey, normalizedKey))
        {
            changed = true;

            this.languageKey = normalizedKey;
            reloaded = refreshProviders();
            properties = null;

            loadLanguageGroup(dynamicConfiguration);
        }
        else
        {
            reloaded = false;
        }

        if (changed)
        {
            // Listeners receive the argument as given, possibly null, not the normalized key.
            notifyLanguageListeners(newLanguage, force, reloaded);
        }
    }

    private void notifyLanguageListeners(String newLanguage, boolean force, boolean reloaded)
    {
        Object[] array = null;
        synchronized (this)
        {
            Set<OnLanguageChangedListener> listeners = languageListeners;
            if (listeners != null && listeners.size() > 0)
            {
                array = listeners.toArray();
            }
        }

        if (array != null)
        {
            for (Object object : array)
            {
                ((OnLanguageChangedListener) object).onLanguageChanged(this, newLanguage, force, reloaded);
            }
        }
    }

    private static String normalizeLocale(String language)
    {
        // Null follows the system locale, so fr_CA becomes "fr_ca"; a non-null language is
        // returned unchanged.
        return language == null ? localeToString(Locale.getDefault()) : language;
    }

    private void loadDeviceType(BuiltInConfiguration builtInConfiguration)
    {
        Map<String, NLMutablePrimitive> params = builtInConfiguration.getParams();
        NLMutablePrimitive paramObj = params != null ? params.get("deviceType") : null;

        if (paramObj != null)
        {
            // Resolved with the default params; "8" is the default handed to resolveStringOr.
            deviceType = paramObj.resolveStringOr(this.params, "8");
        }
    }

    private void loadDeviceTypeGroup(DynamicConfiguration configuration)
    {
        // The device type is fixed after initialization, but its group is chosen again for each
        // configuration.
        deviceTypeGroup = findDeviceTypeGroup(deviceType, configuration);
    }

    private Group<Option> findDeviceTypeGroup(String deviceType, DynamicConfiguration configuration)
    {
        if (deviceType != null && configuration != null)
        {
            Group<Group<Option>> groups = configuration.getReleaseOptionGroups();
            return groups != null ? groups.get(deviceType) : null;
        }

        return null;
    }

    private void loadTestingGroups(Testings newTestings)
    {
        // Rebuilt for each Testings; a stored selection whose testing or variant the new Testings
        // lacks is left out.
        testingGroups.clear();
        for (Map.Entry<String, String> entry : testingValues.entrySet())
        {
            loadTestingGroup(entry.getKey(), entry.getValue(), newTestings);
        }
    }

    private void loadTestingGroup(String key, String value, Testings newTestings)
    {
        Group<Option> group = null;
        if (value != null)
        {
            group = findTestingGroup(key, value, newTestings);
        }

        if (group != null)
        {
            testingGroups.put(key, group);
        }
        else
        {
            testingGroups.remove(key);
        }
    }

    private void applyLanguageKey()
    {
        // Runs after the groups are reloaded so the lookup reflects the new configuration; storing
        // "" instead of null stops a ${languageKey} template from falling through to the built-in
        // params.
        String value = getParamString("nl.feed.localization", "languageKey");
        putOverride("languageKey", value == null ? "" : value);
    }

    private Group<Option> findTestingGroup(String key, String value, Testings testings)
    {
        if (testings != null)
        {
            // Testings maps a testing name to its variants; the stored value picks one variant
            // group.
            Group<Group<Option>> group = testings.get(key);
            if (group != null)
            {
                return group.get(value);
            }
        }

        return null;
    }

    public NLDataFactory createDataFactory()
    {
        Application application = getApplication();
        // Each call builds a new factory on the application's resources and package, the same kind
        // the built-in parser uses.
        return new ConfigurableDataFactory(application.getResources(), application.getPackageName());
    }

    ConfigurationParams getDefaultParams()
    {
        return params;
    }

    String resolveValue(String key, String param, Map<String, NLMutablePrimitive> params, ConfigurationParams resolver)
    {
        // Sources in priority order: the resolver's overrides, the supplied params map, the option
        // named by param, resolvedValues, then the built-in params; the first non-null hit wins
        // and null comes back otherwise. Strings from overrides, the option and resolvedValues get
        // template expansion here; primitives resolve through the resolver.
        String existingValue = resolver.getOverride(key);
        if (existingValue != null)
        {
            return resolveTemplates(existingValue, param, params, resolver);
        }

        if (params != null)
        {
            NLMutablePrimitive primitive = params.get(key);
            if (primitive != null)
            {
                return primitive.resolveString(resolver);
            }
        }

        if (param != null)
        {
            // Here param names the option and key the entry in its default value, e.g. param
            // "nl.feed.x" with key "host" reads host from that option.
            existingValue = lookupString(param, key, resolver, OptionField.ParamField.INSTANCE);
            if (existingValue != null)
            {
                return resolveTemplates(existingValue, param, params, resolver);
            }
        }

        // Only resolvedValues needs lock here; lookupString takes it itself.
        synchronized (lock)
        {
            existingValue = resolvedValues.get(key);
            if (existingValue != null)
            {
                return resolveTemplates(existingValue, param, params, resolver);
            }
        }

        // Last source; it needs the built-in configuration built by onInitialize.
        BuiltInConfiguration configuration = builtInConfiguration;
        params = configuration.getParams();
        NLMutablePrimitive primitive = params != null ? params.get(key) : null;
        return primitive != null ? primitive.resolveString(resolver) : null;
    }

    String resolveTemplates(String value, String param, Map<String, NLMutablePrimitive> params, ConfigurationParams resolver)
    {
        while (true)
        {
            // Each pass replaces the first ${...} and every identical copy by its resolved value,
            // or by "" when nothing resolves: "${host}/api" with host resolving to "h1" becomes
            // "h1/api". Scanning restarts from the start, so text a replacement inserts is scanned
            // again; an unclosed "${" ends the loop and stays in the text.
            int index = value.indexOf("${");
            if (index == -1)
            {
                break;
            }

            int nextIndex = index + 2;

            int closeIndex = value.indexOf('}', nextIndex);
            if (closeIndex == -1)
            {
                break;
            }

            String key = value.substring(nextIndex, closeIndex);
            // Resolved with the same param and params, so the inner key sees the same sources as
            // the outer value.
            String replacement = resolveValue(key, param, params, resolver);

            String templateValue = value.substring(index, closeIndex + 1);
            value = value.replace(templateValue, replacement != null ? replacement : "");
        }

        return value;
    }

    private String lookupString(String name, String key, ConfigurationParams resolver, OptionField field)
    {
        // Null means the default params, which set no flags and so read the stored configuration,
        // cached groups and cached testing groups.
        if (resolver == null)
        {
            resolver = params;
        }

        synchronized (lock)
        {
            NLData data = lookupData(name, key, resolver, field);
            // Data found is resolved with the same resolver that drove the lookup; a result whose
            // isPrimitive() is true gives null.
            return !data.isPrimitive() ? data.resolveString(resolver) : null;
        }
    }

    private NLData lookupParam(String name, String key, ConfigurationParams resolver, OptionField field)
    {
        if (resolver == null)
        {
            resolver = params;
        }

        synchronized (lock)
        {
            return lookupData(name, key, resolver, field);
        }
    }

    private NLData lookupData(String name, String param, ConfigurationParams resolver, OptionField field)
    {
        Group<Option> current;
        // Priority, highest first: testing variants, county group, language group, device-type
        // group, then the configuration's base options; the first read whose result has
        // isPrimitive() false is returned, else NLData.UNDEFINED. With USE_PARAMS_CONFIGURATION
        // the resolver's configuration replaces the stored one even when null, and county and
        // language groups are searched in it afresh.
        boolean useParams = resolver.hasFlag(ConfigurationParams.USE_PARAMS_CONFIGURATION);

        DynamicConfiguration configuration;

        if (useParams)
        {
            configuration = resolver.getConfiguration();
        }
        else
        {
            configuration = dynamicConfiguration;
        }

        NLData result;

        if (resolver.hasFlag(ConfigurationParams.USE_PARAMS_TESTINGS))
        {
            // Must use only provided testings
            Testings inputTestings = resolver.getTestings();
            // With USE_PARAMS_TESTINGS set but null testings, no testing variant is consulted at
            // all.
            if (inputTestings != null)
            {
                // The stored selections still choose the variant; only the Testings searched comes
                // from the resolver.
                for (Map.Entry<String, String> entry : testingValues.entrySet())
                {
                    Group<Group<Option>> testingGroup = inputTestings.get(entry.getKey());
                    if (testingGroup != null)
                    {
                        current = testingGroup.get(entry.getValue());
                        result = readOption(current, name, param, field);
                        if (!result.isPrimitive())
                        {
                            return result;
                        }
                    }
                }
            }
        }
        else
        {
            // Cached variant groups from loadTestingGroups, in their insertion order.
            for (Group<Option> inputTestings : testingGroups.values())
            {
                result = readOption(inputTestings, name, param, field);
                if (!result.isPrimitive())
                {
                    return result;
                }
            }
        }

        if (resolver.hasFlag(ConfigurationParams.USE_PARAMS_OVERRIDE))
        {
            // USE_PARAMS_OVERRIDE replaces the saved county with the resolver's override key when
            // choosing this group.
            String override = resolver.getOverrideKey();
            current = findGroupByKey(override, configuration);
        }
        else if (useParams)
        {
            current = findGroupByKey(county, configuration);
        }
        else
        {
            current = countyGroup;
        }

        result = readOption(current, name, param, field);
        if (!result.isPrimitive())
        {
            return result;
        }

        if (useParams)
        {
            // Searched in the resolver's configuration with the current languageKey.
            current = findLanguageGroup(languageKey, configuration);
        }
        else
        {
            current = languageGroup;
        }

        result = readOption(current, name, param, field);
        if (!result.isPrimitive())
        {
            return result;
        }

        // Always the cached group, even when the resolver brings its own configuration.
        result = readOption(deviceTypeGroup, name, param, field);
        if (!result.isPrimitive())
        {
            return result;
        }

        // A null configuration skips the base options.
        if (configuration != null)
        {
            result = readOption(configuration.getOptions(), name, param, field);
            if (!result.isPrimitive())
            {
                return result;
            }
        }

        return NLData.UNDEFINED;
    }

    private NLData readOption(Group<Option> group, String name, String param, OptionField field)
    {
        NLData result = NLData.UNDEFINED;

        if (group != null)
        {
            Option option = group.get(name);
            // A missing group or option, or one whose isEnabled() is false, leaves UNDEFINED so
            // lookupData moves to the next group.
            if (option != null && option.isEnabled())
            {
                result = field.readField(option, param);
            }
        }

        return result;
    }

    static String trimToLowerCase(String value)
    {
        if (value != null)
        {
            // "  EN " becomes "en"; null, empty and all-blank input gives null. Locale.US keeps
            // lowercasing independent of the device locale.
            String trimmed = value.trim();
            if (trimmed.length() != 0)
            {
                return trimmed.toLowerCase(Locale.US);
            }
        }

        return null;
    }

    static boolean equalsNullable(String first, String second)
    {
        // Two nulls are equal; null and non-null are not.
        return first != null ? first.equals(second) : second == null;
    }

    // Returns the key followed by its parent keys, e.g. "en_us_x", "en_us", "en"
    static ArrayList<String> splitKeyHierarchy(String key)
    {
        // Input is normalized first, so "en-US" gives ["en_us", "en"]; each pass cuts at the last
        // underscore of the previous result and stops when none remains. Null or empty input gives
        // an empty list.
        ArrayList<String> keys = new ArrayList<>(4);
        if (!TextUtils.isEmpty(key))
        {
            String current = normalizeLanguageKey(key);
            for (int length = current.length(); length != -1; length = current.lastIndexOf("_"))
            {
                current = current.substring(0, length);
                keys.add(current);
            }
        }

        return keys;
    }

    static String normalizeLanguageKey(String key)
    {
        // Hyphens become underscores so "pt-BR" and "pt_br" both give "pt_br".
        return key.replace("-", "_").toLowerCase(Locale.US);
    }

    static String localeToString(Locale locale)
    {
        if (locale == null)
        {
            locale = Locale.getDefault();
        }

        // Joins language, country and variant with underscores, lowercased: language "de" with
        // country "AT" gives "de_at". An empty language gives null whatever the country.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(locale.getLanguage()))
        {
            builder.append(locale.getLanguage());

            if (!TextUtils.isEmpty(locale.getCountry()))
            {
                builder.append("_");
                builder.append(locale.getCountry());
            }

            if (!TextUtils.isEmpty(locale.getVariant()))
            {
                builder.append("_");
                builder.append(locale.getVariant());
            }

            return builder.toString().toLowerCase(Locale.US);
        }

        return null;
    }

    public int getVersionCode()
    {
        // Unboxes the value set in onInitialize, so it must not be called before that.
        return versionCode;
    }

    public String getDeviceId()
    {
        // Returns the version name read at initialization.
        return deviceId;
    }

    @SuppressWarnings("unused")
    public interface OnDynamicConfigurationChangedListener
    {
        /**
         * first is true when no configuration was stored before the change; configuration may be
         * null. Called while the manager holds lock.
         */
        void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean first);
    }

    @SuppressWarnings("unused")
    public interface OnLanguageChangedListener
    {
        /**
         * language is the argument given to changeLanguage, possibly null; force is true for a
         * system configuration change, and reloaded is true when refreshProviders removed a
         * provider.
         */
        void onLanguageChanged(ConfigurationManager manager, String language, boolean force, boolean reloaded);
    }

    /**
     * Static shortcuts to the registered manager; each call looks the manager up again.
     */
    public static final class NLConfigurations
    {
        private NLConfigurations()
        {
        }

        public static NLDataFactory getDataFactory()
        {
            return getInstance().createDataFactory();
        }

        public static String getUrl(String name)
        {
            return getInstance().getUrl(name);
        }

        public static String getUrl(String name, ConfigurationParams params)
        {
            return getInstance().getUrl(name, params);
        }

        public static String getParamString(String name, String param)
        {
            return getInstance().getParamString(name, param);
        }

        public static String getParamString(String name, String param, ConfigurationParams params)
        {
            return getInstance().getParamString(name, param, params);
        }

        public static String getRawString(String name)
        {
            return getInstance().getRawString(name);
        }

        /**
         * The one-name forms read the option's URL, the forms with a param name read that param.
         */
        public static String getString(String name)
        {
            return getInstance().getUrl(name);
        }

        public static String getString(String name, ConfigurationParams params)
        {
            return getInstance().getUrl(name, params);
        }

        public static String getString(String name, String param)
        {
            return getInstance().getParamString(name, param);
        }

        public static String getString(String name, String param, ConfigurationParams params)
        {
            return getInstance().getParamString(name, param, params);
        }

        public static NLData getParam(String name, String param)
        {
            return getInstance().getParam(name, param);
        }

        public static NLData getData(String name)
        {
            return getInstance().getData(name);
        }

        public static BuiltInConfiguration.Page getPage(String section)
        {
            return getInstance().getPage(section);
        }

        public static void putOverride(String key, String value)
        {
            getInstance().putOverride(key, value);
        }

        public static final class NLParams
        {
            private NLParams()
            {
            }

            public static ConfigurationParams createParams(String key, String value)
            {
                // Params bound to the registered manager with one override, which resolveValue
                // reads before any other source when templates are expanded with these params.
                return new ConfigurationParams().setOverride(key, value);
            }
        }

        @SuppressWarnings("unused")
        public static final class NLLocalization
        {
            private NLLocalization()
            {
            }

            public static String getLocalizedString(String key)
            {
                return getInstance().getLocalizedString(key);
            }

            public static String getString(String key)
            {
                return getLocalizedString(key);
            }

            public static String getLocalizedString(String key, Map<String, String> params)
            {
                // Same ${key} expansion as resolveTemplates, but values come only from the map and
                // unknown keys become "": "Hi ${who}" with who "X" gives "Hi X". An untranslated
                // key comes back as itself and is expanded the same way.
                String value = getLocalizedString(key);
                if (!TextUtils.isEmpty(value) && params != null && !params.isEmpty())
                {
                    while (true)
                    {
                        int index = value.indexOf("${");
                        if (index == -1)
                        {
                            break;
                        }

                        int nextIndex = index + 2;

                        int closeIndex = value.indexOf('}', nextIndex);
                        if (closeIndex == -1)
                        {
                            break;
                        }

                        // Reuses the key parameter as the template name; the translation lookup no
                        // longer needs it.
                        key = value.substring(nextIndex, closeIndex);
                        String replacement = params.get(key);

                        String templateValue = value.substring(index, closeIndex + 1);
                        value = value.replace(templateValue, replacement != null ? replacement : "");
                    }
                }

                return value;
            }
        }
    }

    /**
     * setLanguage is called before each getProperties; reset returns whether the provider stays in
     * its slot after a language change; getProperties may return null when it has nothing to add.
     */
    public interface LocalizationProvider
    {
        void setLanguage(String language);

        boolean reset();

        Properties getProperties();

        /**
         * Indexes a directory of property assets once by the language suffix in each file name,
         * and loads the files for the best-matching language lazily, keeping them until reset.
         */
        class AssetsLocalizationProvider implements LocalizationProvider
        {
            private String language;
            private boolean loaded;
            private Properties properties;
            private final AssetManager assets;
            private final String basePath;
            /**
             * Language key to full asset paths; one key may collect several files, all of which
             * load.
             */
            private final Map<String, List<String>> filesByLanguage = new HashMap<>(4);

            public AssetsLocalizationProvider(AssetManager assets, String basePath)
            {
                this.basePath = basePath;
                this.assets = assets;
                // Indexing happens once here; assets are not listed again later.
                indexFiles();
            }

            @Override
            public void setLanguage(String language)
            {
                // Only records the key; loaded properties stay until reset.
                this.language = language;
            }

            @Override
            public boolean reset()
            {
                // Forces the next getProperties to reload; returning true keeps this provider in
                // its slot.
                loaded = false;
                properties = null;
                return true;
            }

            @Override
            public Properties getProperties()
            {
                if (!loaded)
                {
                    Properties properties = new Properties();

                    List<String> files = null;

                    // First indexed key along the hierarchy wins: "en_us" falls back to files
                    // indexed as "en", and with neither present to those indexed as "default".
                    for (String key : splitKeyHierarchy(language))
                    {
                        if (filesByLanguage.containsKey(key))
                        {
                            files = filesByLanguage.get(key);
                            break;
                        }
                    }

                    if (files == null)
                    {
                        files = filesByLanguage.get("default");
                    }

                    if (files != null)
                    {
                        // All files load into one Properties in listing order, so a later file
                        // replaces an earlier file's key.
                        for (String fileName : files)
                        {
                            loadFile(properties, fileName);
                        }
                    }

                    loaded = true;
                    // loaded is set even for an empty result, stored as null, so a language
                    // without files is not re-read on every call.
                    this.properties = properties.isEmpty() ? null : properties;
                }

                // Returns the field, not the local built in the block above.
                return properties;
            }

            private void indexFiles()
            {
                String[] files = null;
                try
                {
                    // A listing failure is printed and leaves the index empty.
                    files = assets.list(basePath);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }

                if (files != null)
                {
                    for (String file : files)
                    {
                        // "strings_en_us.properties" loses its extension to "strings_en_us", and
                        // the text after the first underscore, trimmed and lowercased, is the key
                        // "en_us". A name without an underscore is filed under a null key.
                        int dotIndex = file.lastIndexOf('.');

                        final String name = dotIndex != -1 ? file.substring(0, dotIndex) : file;
                        dotIndex = name.indexOf('_');

                        final String country = dotIndex != -1 ? trimToLowerCase(name.substring(dotIndex + 1)) : null;
                        List<String> languageFiles = filesByLanguage.get(country);
                        if (languageFiles == null)
                        {
                            filesByLanguage.put(country, languageFiles = new ArrayList<>(1));
                        }

                        languageFiles.add(basePath + '/' + file);
                    }
                }
            }

            private void loadFile(Properties properties, String fileName)
            {
                InputStream stream = null;
                try
                {
                    stream = assets.open(fileName);
                    // Read through a UTF-8 Reader; Properties.load on a raw InputStream would
                    // decode as ISO-8859-1.
                    Reader reader = new InputStreamReader(stream, "UTF-8");
                    properties.load(reader);
                }
                catch (IOException ex)
                {
                    // A failing file is printed and skipped; the other files still load.
                    ex.printStackTrace();
                }
                finally
                {
                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Serves fixed properties whatever the language; reset drops them and returns false, so
         * refreshProviders removes it at the first language-key change.
         */
        class SimpleLocalizationProvider implements LocalizationProvider
        {
            private Properties properties;

            public SimpleLocalizationProvider(String propertiesString)
            {
                this(parseProperties(propertiesString));
            }

            public SimpleLocalizationProvider(Properties properties)
            {
                // Null or empty input is stored as null, so getProperties adds nothing.
                this.properties = properties == null || properties.isEmpty() ? null : properties;
            }

            @Override
            public void setLanguage(String language)
            {
            }

            @Override
            public boolean reset()
            {
                properties = null;
                return false;
            }

            @Override
            public Properties getProperties()
            {
                return properties;
            }

            private static Properties parseProperties(String propertiesString)
            {
                // propertiesString must be non-null for StringReader; a parse error is printed and
                // the Properties object is still returned.
                StringReader reader = new StringReader(propertiesString);
                Properties properties = new Properties();

                try
                {
                    properties.load(reader);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    reader.close();
                }

                return properties;
            }
        }
    }

    /**
     * Chooses which part of an enabled Option a lookup reads; only ParamField uses key.
     */
    interface OptionField
    {
        NLData readField(Option option, @SuppressWarnings("SameParameterValue") String key);

        class EnabledField implements OptionField
        {
            static final EnabledField INSTANCE = new EnabledField();

            /**
             * One shared value returned for every enabled option, so the option's content never
             * affects isEnabled.
             */
            private final NLData enabledValue = new NLMutablePrimitiveImpl(true);

            @Override
            public NLData readField(Option option, String key)
            {
                return enabledValue;
            }
        }

        class UrlField implements OptionField
        {
            static final UrlField INSTANCE = new UrlField();

            @Override
            public NLData readField(Option option, @SuppressWarnings("SameParameterValue") String key)
            {
                NLData resolvedValue = option.getValue();
                // A missing value maps to UNDEFINED so lookupData keeps searching.
                return resolvedValue == null ? NLData.UNDEFINED : resolvedValue;
            }
        }

        class ParamField implements OptionField
        {
            static final ParamField INSTANCE = new ParamField();

            @Override
            public NLData readField(Option option, String key)
            {
                NLData defaultValue = option.getDefaultValue();
                // Picks one entry of the default value, e.g. key "languageKey"; no default value
                // gives UNDEFINED.
                return defaultValue != null ? defaultValue.getByKey(key) : NLData.UNDEFINED;
            }
        }

        class DataField implements OptionField
        {
            static final DataField INSTANCE = new DataField();

            @Override
            public NLData readField(Option option, @SuppressWarnings("SameParameterValue") String key)
            {
                NLData defaultValue = option.getDefaultValue();
                return defaultValue == null ? NLData.UNDEFINED : defaultValue;
            }
        }
    }

    /**
     * Per-call lookup context that may carry its own configuration, testings, county override key
     * and template overrides; it is also the resolver that expands ${key} templates and handles
     * resource, localization and variant primitives through its owner.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class ConfigurationParams implements NLDataResolver, BuiltInConfiguration.ParamsResolver
    {
        // Bit flags; each setter turns its flag on even for a null argument, so a null
        // configuration or testings still replaces the manager's for that lookup.
        static final int USE_PARAMS_CONFIGURATION = 0x1;
        static final int USE_PARAMS_TESTINGS = 0x2;
        static final int USE_PARAMS_OVERRIDE = 0x4;

        private final ConfigurationManager owner;
        private int flags;

        private DynamicConfiguration configuration;
        private Testings testings;
        private String overrideKey;
        private Map<String, String> overrides;

        public ConfigurationParams()
        {
            // Binds to the registered manager, then runs onCreateParams so a subclass can add its
            // own settings.
            this(getInstance());
            onCreateParams();
        }

        ConfigurationParams(ConfigurationManager owner)
        {
            this.owner = owner;
        }

        boolean hasFlag(int flag)
        {
            // True only when every bit of flag is set.
            return (flags & flag) == flag;
        }

        DynamicConfiguration getConfiguration()
        {
            return configuration;
        }

        Testings getTestings()
        {
            return testings;
        }

        String getOverrideKey()
        {
            return overrideKey;
        }

        ConfigurationParams setConfiguration(DynamicConfiguration configuration)
        {
            this.flags |= USE_PARAMS_CONFIGURATION;
            this.configuration = configuration;

            return this;
        }

        ConfigurationParams setTestings(Testings testings)
        {
            this.flags |= USE_PARAMS_TESTINGS;
            this.testings = testings;

            return this;
        }

        String getOverride(String name)
        {
            Map<String, String> overrides = this.overrides;
            return overrides != null ? overrides.get(name) : null;
        }

        public ConfigurationParams setOverride(String name, String value)
        {
            // The map is created on first use; setting a name twice keeps the last value.
            ensureOverrides(true).put(name, value);

            return this;
        }

        private Map<String, String> ensureOverrides(boolean create)
        {
            Map<String, String> overrides = this.overrides;
            if (create && overrides == null)
            {
                this.overrides = overrides = new HashMap<>();
            }

            return overrides;
        }

        @Override
        public String resolve(NLData param, String defaultValue)
        {
            Object value = param.getValue();
            if (value != null)
            {
                // The parameter's own name is passed as param, so a template inside a param named
                // "nl.feed.x" can read other entries of option "nl.feed.x".
                return owner.resolveTemplates(value.toString(), param.getName(), null, this);
            }

            // A null value gives the caller's default.
            return defaultValue;
        }

        String resolveResource(ConfigurablePrimitive.ResourcePrimitive primitive, String defaultValue)
        {
            // Resource id 0 resolves to null here, so the caller's default is used.
            String resolvedValue = owner.getResourceString(primitive.resourceId);
            return resolvedValue != null ? resolvedValue : defaultValue;
        }

        String resolveLocalization(ConfigurablePrimitive.LocalizationPrimitive primitive, String defaultValue)
        {
            // getLocalizedString returns the key itself when untranslated, so defaultValue is used
            // only for a null result.
            String resolvedValue = owner.getLocalizedString(primitive.key);
            return resolvedValue != null ? resolvedValue : defaultValue;
        }

        String resolveVariants(ConfigurablePrimitive.VariantsPrimitive primitive, String defaultValue)
        {
            // Picks the value for the current language key, then the "default" entry, then
            // defaultValue.
            String resolvedValue = owner.getLocalizedValue(primitive.properties);
            return resolvedValue != null ? resolvedValue : defaultValue;
        }

        // Hook for subclasses run by the public constructor; the manager's own default params skip
        // it.
        protected void onCreateParams()
        {
        }
    }

    /**
     * Chooses a path for a given configuration: a device or version redirect when one matches,
     * otherwise that configuration's own URLs, step by step through resolve.
     */
    @SuppressWarnings("ALL")
    public static class ConfigurationRedirect
    {
        private String resultPath;
        private boolean resolved;
        /**
         * Optional match inputs; blank strings are stored as null, and unset version fields are
         * filled from the manager during the first redirect search.
         */
        private String deviceKey;
        private String versionName;
        private Integer versionCode;
        private boolean fallback = false;
        private DynamicConfiguration configuration;
        private Testings testings;
        private String fallbackValue;

        public ConfigurationRedirect(String pathname)
        {
            resultPath = pathname;
        }

        public ConfigurationRedirect setDeviceKey(String deviceKey)
        {
            this.deviceKey = trimToNull(deviceKey);
            return this;
        }

        public ConfigurationRedirect setVersionName(String versionName)
        {
            this.versionName = trimToNull(versionName);
            return this;
        }

        public ConfigurationRedirect setConfiguration(DynamicConfiguration configuration)
        {
            this.configuration = configuration;
            // Testings reset with each configuration, so setTestings must follow setConfiguration.
            this.testings = null;

            return this;
        }

        public ConfigurationRedirect setTestings(Testings testings)
        {
            this.testings = testings;
            return this;
        }

        public boolean isFallback()
        {
            return fallback;
        }

        /**
         * Works in two phases. The first call looks for a device or version redirect; if none
         * matches, it switches to fallback and records the "nl.feed.testings" URL. A later call in
         * fallback resolves "nl.app.config" and leaves fallback only when that URL is non-null.
         * After that, the next call looks for a redirect again and, finding none, switches back to
         * fallback, which ends the launch's loop.
         */
        public void resolve()
        {
            if (fallback)
            {
                // Both flags are set even for null values, so lookups use exactly this object's
                // configuration and testings, never the manager's.
                ConfigurationParams params = new ConfigurationParams();
                params.setConfiguration(configuration);
                params.setTestings(testings);

                // resolved stays true for the object's life, so this step retries only until it
                // first yields a path.
                if (!resolved)
                {
                    resultPath = getInstance().getUrl("nl.app.config", params);

                    if (resultPath != null)
                    {
                        fallback = false;
                        resolved = true;
                    }
                }
            }
            else
            {
                // Overwrites resultPath with the redirect URL, or with null when none matches.
                resultPath = findRedirectUrl();

                if (resultPath == null)
                {
                    fallback = true;
                    ConfigurationParams params = new ConfigurationParams();
                    params.setConfiguration(configuration);
                    params.setTestings(testings);
                    // fallbackValue is recorded only on entering fallback; hasFallbackValue
                    // reports it only while fallback holds.
                    fallbackValue = getInstance().getUrl("nl.feed.testings", params);
                }
            }
        }

        public boolean hasFallbackValue()
        {
            return fallback && fallbackValue != null;
        }

        public String getResultPath()
        {
            return resultPath;
        }

        public String getFallbackValue()
        {
            return fallbackValue;
        }

        public String getLocalization()
        {
            // Reads the localization option's URL from this object's configuration and testings.
            ConfigurationParams params = new ConfigurationParams();
            params.setConfiguration(configuration);
            params.setTestings(testings);

            return getInstance().getUrl("nl.feed.localization", params);
        }

        public DynamicConfiguration getConfiguration()
        {
            return configuration;
        }

        public Testings getTestings()
        {
            return testings;
        }

        private String findRedirectUrl()
        {
            // Device redirects are tried before version redirects.
            Redirect redirect = findMatchingRedirect(configuration);
            return redirect != null ? redirect.getUrl() : null;
        }

        private Redirect findMatchingRedirect(DynamicConfiguration configuration)
        {
            if (configuration != null)
            {
                if (deviceKey != null)
                {
                    List<DeviceRedirect> deviceRedirects = configuration.getDeviceRedirects();
                    if (deviceRedirects != null)
                    {
                        for (DeviceRedirect deviceRedirect : deviceRedirects)
                        {
                            // Exact, case-sensitive match against the trimmed device key.
                            if (deviceKey.equals(deviceRedirect.getDevice()))
                            {
                                return deviceRedirect;
                            }
                        }
                    }
                }

                ConfigurationManager manager = ConfigurationManager.getInstance();
                String boundVersionName = manager.getDeviceId();
                Integer boundVersionCode = manager.getVersionCode();

                // Unset version fields are filled from the manager and kept here, so later
                // searches reuse them.
                this.versionName = !TextUtils.isEmpty(this.versionName) ? this.versionName : boundVersionName;
                this.versionCode = this.versionCode != null ? this.versionCode : boundVersionCode;

                if (this.versionName != null || this.versionCode != null)
                {
                    List<VersionRedirect> versionRedirects = configuration.getVersionRedirects();
                    if (versionRedirects != null)
                    {
                        for (VersionRedirect versionRedirect : versionRedirects)
                        {
                            // Redirects are tried in list order, the match pattern against the
                            // version code first, then the version pattern against the version
                            // name; the first hit wins. A null version code is tested as the text
                            // "null".
                            if (matches(versionRedirect.getMatch(), String.valueOf(this.versionCode)))
                            {
                                return versionRedirect;
                            }

                            if (matches(versionRedirect.getVersion(), this.versionName))
                            {
                                return versionRedirect;
                            }
                        }
                    }
                }
            }

            return null;
        }

        private static boolean matches(String pattern, String value)
        {
            // Whole-string regex match: pattern 4\d matches "41" but not "412"; a null or empty
            // pattern never matches.
            return pattern != null && pattern.length() != 0 && Pattern.matches(pattern, value);
        }

        private static String trimToNull(String str)
        {
            // "  a " gives "a"; null and blank input give null.
            String result = null;
            if (str != null)
            {
                result = str.trim();
                if (result.length() == 0)
                {
                    result = null;
                }
            }

            return result;
        }
    }

    /**
     * Primitive whose default resolver is the manager's default params; subclasses hand resolution
     * to ConfigurationParams when that is the resolver given.
     */
    static class ConfigurablePrimitive extends NLMutablePrimitiveImpl
    {
        ConfigurablePrimitive(Object content)
        {
            super(content);
        }

        @Override
        protected NLDataResolver getResolver()
        {
            // Looked up on each call, so the manager must be registered when a primitive resolves.
            return getInstance().getDefaultParams();
        }

        static final class ResourcePrimitive extends ConfigurablePrimitive
        {
            final int resourceId;

            public ResourcePrimitive(int resId)
            {
                super(null);
                resourceId = resId;
            }

            @Override
            public String resolveStringOr(NLDataResolver resolver, String defaultValue)
            {
                // Other resolvers get the base class behaviour for null content.
                if (resolver instanceof ConfigurationParams)
                {
                    return ((ConfigurationParams) resolver).resolveResource(this, defaultValue);
                }

                return super.resolveStringOr(resolver, defaultValue);
            }
        }

        static final class LocalizationPrimitive extends ConfigurablePrimitive
        {
            final String key;

            public LocalizationPrimitive(String key)
            {
                // The key is also the content, so a resolver other than ConfigurationParams sees
                // the key text.
                super(key);
                this.key = key;
            }

            @Override
            public String resolveStringOr(NLDataResolver resolver, String defaultValue)
            {
                if (resolver instanceof ConfigurationParams)
                {
                    return ((ConfigurationParams) resolver).resolveLocalization(this, defaultValue);
                }

                return super.resolveStringOr(resolver, defaultValue);
            }
        }

        static final class VariantsPrimitive extends ConfigurablePrimitive
        {
            final Properties properties;

            public VariantsPrimitive(Properties properties)
            {
                // Content is null; the per-language values live only in properties.
                super(null);
                this.properties = properties;
            }

            @Override
            public String resolveStringOr(NLDataResolver resolver, String defaultValue)
            {
                if (resolver instanceof ConfigurationParams)
                {
                    return ((ConfigurationParams) resolver).resolveVariants(this, defaultValue);
                }

                return super.resolveStringOr(resolver, defaultValue);
            }
        }

        static final class NullPrimitive extends ConfigurablePrimitive
        {
            /**
             * Single shared instance the factory returns for null content.
             */
            private static final NullPrimitive instance = new NullPrimitive();

            static NullPrimitive getInstance()
            {
                return instance;
            }

            private NullPrimitive()
            {
                super(null);
            }
        }
    }

    static final class ConfigurableDataFactory extends NLDataFactoryImpl
    {
        private final String packageName;
        private final Resources resources;

        ConfigurableDataFactory(Resources resources, String packageName)
        {
            this.resources = resources;
            this.packageName = packageName;
        }

        @Override
        public NLMutablePrimitive createPrimitive(Object content)
        {
            return createConfigurablePrimitive(content);
        }

        public ConfigurablePrimitive createConfigurablePrimitive(Object content)
        {
            if (content == null)
            {
                return ConfigurablePrimitive.NullPrimitive.getInstance();
            }

            if (content instanceof String)
            {
                // Trimmed only for the prefix test; both string prefixes are eight characters, so
                // "@string/app_name" gives the resource name "app_name". An unknown name yields id
                // 0, which later resolves to the default value.
                String value = ((String) content).trim();
                if (value.startsWith("@string/") || value.startsWith("$string/"))
                {
                    String key = value.substring(8);
                    int resId = resources.getIdentifier(key, "string", packageName);

                    return new ConfigurablePrimitive.ResourcePrimitive(resId);
                }

                if (value.startsWith("@nlkey/") || value.startsWith("$nlkey/"))
                {
                    // Both key prefixes are seven characters, so "@nlkey/title" gives the
                    // localization key "title".
                    String key = value.substring(7);
                    return new ConfigurablePrimitive.LocalizationPrimitive(key);
                }

                // Plain strings keep their untrimmed original content.
                return new ConfigurablePrimitive(content);
            }

            if (content instanceof Properties)
            {
                // Properties become per-language variants read through getLocalizedValue.
                return new ConfigurablePrimitive.VariantsPrimitive((Properties) content);
            }

            // Any other type is wrapped unchanged.
            return new ConfigurablePrimitive(content);
        }
    }

    static final class ConfigurableTab extends DefaultBuiltInConfiguration.AbstractTab
    {
        ConfigurableTab()
        {
        }
    }

    /**
     * Hands the parser ConfigurableTab instances, which add nothing to the abstract tab.
     */
    static final class ConfigurableTabsFactory implements DefaultBuiltInConfiguration.AbstractTabsFactory
    {
        @Override
        public DefaultBuiltInConfiguration.AbstractTab create()
        {
            return createConfigurableTab();
        }

        public ConfigurableTab createConfigurableTab()
        {
            return new ConfigurableTab();
        }
    }

    static final class ConfigurablePage extends DefaultBuiltInConfiguration.AbstractPage
    {
        ConfigurablePage()
        {
        }
    }

    /**
     * Hands the parser ConfigurablePage instances, which add nothing to the abstract page.
     */
    static final class ConfigurablePagesFactory implements DefaultBuiltInConfiguration.AbstractPagesFactory
    {
        @Override
        public DefaultBuiltInConfiguration.AbstractPage create()
        {
            return createConfigurablePage();
        }

        public ConfigurablePage createConfigurablePage()
        {
            return new ConfigurablePage();
        }
    }

    /**
     * Marks the slot index for setLocalizationProvider; with no members and source retention it
     * places no check on the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalizationProviderMode
    {
    }
}
