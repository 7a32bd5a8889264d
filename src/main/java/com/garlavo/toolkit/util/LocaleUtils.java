package com.garlavo.toolkit.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LocaleUtils {

    /** Concurrent cache of locale lists keyed by string */
    private static final ConcurrentMap<String, List<Locale>> localeListCache = new ConcurrentHashMap<String, List<Locale>>();

    /** Second concurrent cache of locale lists keyed by string */
    private static final ConcurrentMap<String, List<Locale>> localeListCacheAlt = new ConcurrentHashMap<String, List<Locale>>();

    /**
     * Holder class for the static lists of available locales
     */
    static class SyncAvoid {
        /** Unmodifiable list of available locales */
        private static final List<Locale> availableLocales;

        /** Unmodifiable set of available locales */
        private static final Set<Locale> availableLocaleSet;

        static {
            final List<Locale> list = new ArrayList<Locale>(Arrays.asList(Locale.getAvailableLocales()));
            availableLocales = Collections.unmodifiableList(list);
            availableLocaleSet = Collections.unmodifiableSet(new HashSet<Locale>(list));
        }
    }
}
