/*
 * Describes the playback settings a player reads and writes: strategy, bandwidth, closed caption,
 * language with name, and an ad-stitching flag. DefaultMediaConfigurator stores them in
 * SharedPreferences. TransientMediaConfigurator keeps saved and active copies in memory and relies
 * on another configurator only for strategy and ad stitching. A typical sequence is setX for the
 * lasting choice, setActiveX for a temporary override, then apply to fall back to the lasting
 * choice.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings (setX/getX) are kept apart from the active ones for current playback
 * (setActiveX). apply reconciles the two.
 */
public interface MediaConfigurator {
    MediaStrategy getStrategy();

    void setStrategy(MediaStrategy strategy);

    int getBandwidth();

    void setBandwidth(int bandwidth);

    void setActiveBandwidth(int bandwidth);

    int getActiveBandwidth();

    int getClosedCaption();

    void setClosedCaption(int enabled);

    void setActiveClosedCaption(int enabled);

    String getLanguage();

    String getName();

    void setLanguageAndName(String language, String name);

    void setActiveLanguageAndName(String language, String name);

    boolean isAdStitching();

    void apply();

    /**
     * Backed by SharedPreferences with no separate active state. Every setActiveX persists exactly
     * like setX, and apply does nothing.
     */
    class DefaultMediaConfigurator implements MediaConfigurator {
        /**
         * With these null defaults, getLanguage and getName return null until something has been
         * stored.
         */
        protected static final String defaultLanguage = null;

        protected static final String defaultName = null;

        /**
         * One instance is reused by every getStrategy call, so a strategy obtained earlier is
         * overwritten when getStrategy runs again.
         */
        protected final MediaStrategy strategy = new MediaStrategy();

        protected final SharedPreferences preferences;

        /**
         * Video and audio use separate preference files, so their settings never mix.
         */
        public static DefaultMediaConfigurator createVideo(Context context) {
            return new DefaultMediaConfigurator(context, "_garlavo_default_media_configurator_video");
        }

        public static DefaultMediaConfigurator createAudio(Context context) {
            return new DefaultMediaConfigurator(context, "_garlavo_default_media_configurator_audio");
        }

        public DefaultMediaConfigurator(Context context, String name) {
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        @Override
        public MediaStrategy getStrategy() {
            final MediaStrategy strategy = this.strategy;
            // reset clears the previous parse before the stored text is parsed into the same
            // object; when nothing was saved, that text is null.
            strategy.reset();
            strategy.parse(preferences.getString("_strategy", null));
            return strategy;
        }

        @Override
        public void setStrategy(MediaStrategy strategy) {
            final String s = strategy.toString();
            // SharedPreferences.apply updates the in-memory values at once and writes to disk in
            // the background, so a following getStrategy already reads the new text.
            preferences.edit().putString("_strategy", s).apply();
        }

        @Override
        public int getBandwidth() {
            // Returns 0 when nothing is stored.
            return preferences.getInt("_bandwidth", 0);
        }

        @Override
        public int getActiveBandwidth() {
            return getBandwidth();
        }

        @Override
        public void setBandwidth(int bandwidth) {
            preferences.edit().putInt("_bandwidth", bandwidth).apply();
        }

        @Override
        public void setActiveBandwidth(int bandwidth) {
            setBandwidth(bandwidth);
        }

        public int loadClosedCaption() {
            return preferences.getInt("_closed_caption", 0);
        }

        @Override
        public int getClosedCaption() {
            return loadClosedCaption();
        }

        @Override
        public void setClosedCaption(int closedCaption) {
            preferences.edit().putInt("_closed_caption", closedCaption).apply();
        }

        @Override
        public void setActiveClosedCaption(int closedCaption) {
            setClosedCaption(closedCaption);
        }

        public String loadLanguage() {
            return preferences.getString("_language", defaultLanguage);
        }

        @Override
        public String getLanguage() {
            return loadLanguage();
        }

        public String loadName() {
            return preferences.getString("_name", defaultName);
        }

        @Override
        public String getName() {
            return loadName();
        }

        @Override
        public void setLanguageAndName(String language, String name) {
            // Both keys go into one edit, so language and name are stored together.
            preferences.edit().putString("_language", language).putString("_name", name).apply();
        }

        @Override
        public void setActiveLanguageAndName(String language, String name) {
            setLanguageAndName(language, name);
        }

        @Override
        public boolean isAdStitching() {
            // No method of this class writes the _ad_stitching key, so this stays false unless the
            // preference file already holds it.
            return preferences.getBoolean("_ad_stitching", false);
        }

        @Override
        public void apply() {
            // ignore
        }
    }

    /**
     * Keeps settings in memory only, each as an active value plus a saved value that apply
     * restores. All fields start at 0 or null and are not loaded from the delegate. The delegate
     * serves only getStrategy, setStrategy and isAdStitching.
     */
    class TransientMediaConfigurator implements MediaConfigurator {
        private MediaConfigurator delegate;
        private String language;
        private String savedLanguage;
        private String name;
        private String savedName;
        private int bandwidth;
        private int savedBandwidth;
        private int closedCaption;
        private int savedClosedCaption;

        public TransientMediaConfigurator(MediaConfigurator delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaStrategy getStrategy() {
            return delegate.getStrategy();
        }

        @Override
        public void setStrategy(MediaStrategy strategy) {
            delegate.setStrategy(strategy);
        }

        /**
         * Returns the saved value; getActiveBandwidth returns the active one.
         */
        @Override
        public int getBandwidth() {
            return savedBandwidth;
        }

        @Override
        public int getActiveBandwidth() {
            return bandwidth;
        }

        @Override
        public void setBandwidth(int bandwidth) {
            savedBandwidth = bandwidth;
            this.bandwidth = bandwidth;
        }

        @Override
        public void setActiveBandwidth(int bandwidth) {
            this.bandwidth = bandwidth;
        }

        /**
         * Unlike getBandwidth, this returns the active value, and the saved one has no getter.
         */
        @Override
        public int getClosedCaption() {
            return closedCaption;
        }

        @Override
        public void setClosedCaption(int enabled) {
            savedClosedCaption = enabled;
            closedCaption = enabled;
        }

        @Override
        public void setActiveClosedCaption(int enabled) {
            closedCaption = enabled;
        }

        /**
         * Returns the active value, which setActiveLanguageAndName may override until the next
         * apply.
         */
        @Override
        public String getLanguage() {
            return language;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setLanguageAndName(String language, String name) {
            this.language = language;
            this.savedLanguage = language;
            this.name = name;
            this.savedName = name;
        }

        @Override
        public void setActiveLanguageAndName(String language, String name) {
            this.language = language;
            this.name = name;
        }

        @Override
        public boolean isAdStitching() {
            return delegate.isAdStitching();
        }

        @Override
        public void apply() {
            // Example: setBandwidth(500) then setActiveBandwidth(800) leaves the active value at
            // 800. apply restores 500, and the saved copy stays 500.
            this.language = savedLanguage;
            this.name = savedName;
            this.bandwidth = savedBandwidth;
            this.closedCaption = savedClosedCaption;
        }
    }
}
