/*
 * Drives the Airship SDK for the notification framework. It starts Airship, copies the user's
 * switches onto the push and location managers, and uploads a tag set built from alerts, teams and
 * games. The init finishes through the base onInitFinished only once two things hold: Airship is
 * ready (either it was already flying or the ready callback has run) and the stored data has been
 * read through onReadResult. Whichever of the two arrives second triggers the finish and the first
 * tag upload. Tags are rebuilt from scratch on each upload and sent as one whole set.
 */
package com.garlavo.notification.impl.airship;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.TeamNotification;
import com.garlavo.notification.impl.NotificationImplementerBase;
import com.garlavo.notification.impl.airship.utils.AirshipLogger;
import com.garlavo.notification.impl.airship.utils.ConfigHelper;
import com.garlavo.notification.utils.ILog;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AirshipNotification extends NotificationImplementerBase {

    private static ILog airshipLogger;
    private static ILog getAirshipLogger() {
        if (airshipLogger == null) airshipLogger = new AirshipLogger("AirshipNotification");
        return airshipLogger;
    }

    @Override
    public void initialize(Context context, NotificationConfig config, INotification.OnInitFinishedListener listener) {
        // Only a missing alert config triggers the assets read, and that read runs on the calling
        // thread. A config supplied by the caller is kept as it is.
        if (config.getAlertConfig() == null) {
            // config will be loaded from the assets file
            config.setAlertConfig(ConfigHelper.loadConfigFromAssets(context, getConfigFileName()));
        }
        initializeAirship(context, config, listener);
    }

    protected void initializeAirship(Context context, NotificationConfig config, INotification.OnInitFinishedListener listener) {
        getAirshipLogger().infoFormat("init:[context:{}, config:{}, listener:{}]", context, config, listener);
        // The base initialize runs before the Airship state checks. A repeat call therefore still
        // reaches the base class even when it is then dropped.
        super.initialize(context, config, listener);
        if (UAirship.isTakingOff()) {
            // AirShip is taking off now, onAirshipReady finishes the init
            // so repeat init requests are ignored
            return;
        }
        // check if AirShip is initialized already
        final boolean AirShipInitialized = UAirship.isFlying();
        // When Airship is already flying, no ready callback will come. This path therefore sets
        // ready and applies the config itself.
        if (AirShipInitialized) {
            // just apply config
            ready = true;
            applyConfig(getConfig());
            onInitFinished();
        } else {
            // do AirShip initialization now
            takeOff(context);
        }
    }

    // AirShip init steps
    // 1. calls takeOff
    // 2. create NotificationFactory, and bind it to PushManager
    // 3. setup all config items
    protected void takeOff(Context context) {
        AirshipConfigOptions.Builder builder = new AirshipConfigOptions.Builder();
        // only the default properties are applied here,
        // config items are applied in applyConfig
        // when onReady callback called
        builder.applyDefaultProperties(context);

        AirshipConfigOptions configOptions = builder.build();
        getAirshipLogger().infoFormat("onAirshipReady takeOff, loadDefaultOptions:{}", configOptions);

        // UAirship.takeOff needs the Application, which is why the application context is cast.
        // readyCallback then completes the init once takeoff is done.
        UAirship.takeOff((Application) context.getApplicationContext(), configOptions, readyCallback);
    }

    /**
     * ready and dataRead are the two conditions that onInitFinished waits for. Each is set to true
     * once, and nothing in this class clears it.
     */
    private boolean ready;
    private boolean dataRead;
    private NotificationFactory notificationFactory;
    private final UAirship.OnReadyCallback readyCallback = new UAirship.OnReadyCallback() {
        @Override
        public void onAirshipReady(UAirship airship) {
            getAirshipLogger().infoFormat("onAirshipReady airship:{}", airship);
            // The factory is created only once per instance, so a later ready callback reuses it
            // along with the icons read the first time.
            if (notificationFactory == null) {
                // create NotificationFactory instance
                notificationFactory = createNotificationFactory(getContext());
            }
            // register the notification factory with the push manager
            UAirship.shared().getPushManager().setNotificationFactory(notificationFactory);

            // The config is applied before ready is set. onInitFinished can therefore only finish
            // the init after the switches are already on the push manager.
            applyConfig(getConfig());
            ready = true;
            onInitFinished();
        }
    };

    protected NotificationFactory createNotificationFactory(Context context) {
        // configure notification factory inside createNotificationFactory
        DefaultNotificationFactory factory = new AirshipNotificationFactory(context);
        factory.setSmallIconId(getConfig().getNotificationSmallIcon());
        factory.setLargeIcon(getConfig().getNotificationLargeIcon());
        // The accent colour is set to transparent rather than left at the factory default.
        factory.setColor(Color.TRANSPARENT);
        return factory;
    }

    protected void applyConfig(NotificationConfig config) {
        // A null config leaves every Airship switch as it was.
        if (config == null) return;
        // push enabled switch
        UAirship.shared().getPushManager().setPushEnabled(config.isEnabled());
        // user notification switch
        UAirship.shared().getPushManager().setUserNotificationsEnabled(config.isNotificationEnabled());
        // sound switch
        UAirship.shared().getPushManager().setSoundEnabled(config.isSoundEnabled());
        // vibrate switch
        UAirship.shared().getPushManager().setVibrateEnabled(config.isVibrateEnabled());
        // location switch
        UAirship.shared().getLocationManager().setLocationUpdatesEnabled(config.isLocationUpdatesEnabled());
        // A single config switch drives both location updates and background location, so this
        // method never enables one without the other.
        UAirship.shared().getLocationManager().setBackgroundLocationAllowed(config.isLocationUpdatesEnabled());
    }

    @Override
    public void refresh() {
        super.refresh();
        // After the base refresh, the tags are rebuilt from the current alerts, teams and games
        // and sent again.
        uploadTags();
    }

    @Override
    protected void onInitFinished() {
        // This is called from the ready callback, from the already-flying path and from the
        // runnable posted after a data read. Only a call that finds both flags set goes on. Any
        // later call with both flags set runs the base finish and the tag upload again.
        if (ready && dataRead) {
            super.onInitFinished();
            uploadTags();
        }
    }

    @Override
    public void onReadResult(Object obj) {
        super.onReadResult(obj);
        getAirshipLogger().infoFormat("onDataRead called, obj:{}", obj);
        dataRead = true;
        notifyDataSetChanged();
        // Tags may be uploaded before init finishes; setTags returns early unless Airship is
        // flying or taking off.
        uploadTags();
        // call onInitFinished on the main thread
        if (getContext() == null) return;
        // Posting to the main looper makes onInitFinished run on the main thread, whatever thread
        // delivered the read result.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getAirshipLogger().info("create Handler in main thread, call onInitFinished, onDataSetChanged");
                onInitFinished();
            }
        });
    }

    public void uploadTags() {
        getAirshipLogger().info("uploadTags called");
        // The HashSet removes tags that more than one source produces. For example, two alerts
        // both tagged "news" add a single entry.
        final Set<String> tagSet = new HashSet<String>();
        addAlertTags(getAllAlerts(), tagSet);
        addTeamTags(getTeams(), tagSet);
        addGameTags(getGameNotifications(), tagSet);
        addPlainAlertTags(getCustomAlerts(), tagSet);
        setTags(tagSet);
    }

    /**
     * Set AirShip tags on the push manager.
     */
    protected void setTags(final Set<String> tags) {
        getAirshipLogger().info("setTags called");
        // If Airship is neither flying nor taking off, the call is skipped. The tags are sent
        // again by the upload that follows the init finish.
        if (!UAirship.isFlying() && !UAirship.isTakingOff()) {
            getAirshipLogger().info("not flying, return");
            return;
        }
        if (tags == null) {
            getAirshipLogger().info("tags is null, return");
            return;
        }
        getAirshipLogger().info("AirShip interface setTags called");
        Iterator<String> iterator = tags.iterator();
        // The joined string is built only for the log. A separator is added while i is below size,
        // so tags a and b give "a, b" (or "b, a", since set order is not fixed). An empty set logs
        // an empty list but still reaches setTags below.
        String allTags = "";
        final int size = tags.size();
        int i = 1;
        while (iterator.hasNext()) {
            allTags += iterator.next() + (i < size ? ", " : "");
            i++;
        }
        getAirshipLogger().infoFormat("All Tags:[{}]", allTags);
        // Airship's setTags replaces the channel's tags, so any tag left out of this set is
        // dropped from the channel.
        if (UAirship.shared().getPushManager() != null)
            UAirship.shared().getPushManager().setTags(tags);
        else
            getAirshipLogger().error("Failed to set tags to server!!! UAirship.shared().getPushManager() is null, please init PushManager first");
    }

    /**
     * add plain alert tags
     * @param alerts alert array
     * @param tagSet output tag set
     */
    protected void addAlertTags(Alert[] alerts, Set<String> tagSet) {
        collectAlertTags(alerts, false, null, tagSet);
    }

    /**
     * add team alert tags
     * @param teams team alerts array
     * @param tagSet output tag set
     */
    protected void addTeamTags(TeamNotification[] teams, Set<String> tagSet) {
        // Only enabled teams count. Each team's tags come from the alerts registered under its
        // notification id, with templates bound against the team, and only switched-on alerts
        // contribute.
        if (teams == null || teams.length <= 0) return;
        for (TeamNotification team : teams) {
            if (team == null || !team.isEnabled()) continue;
            Alert[] alerts = getAlertsByType(team.getNotificationId());
            if (alerts == null || alerts.length <= 0) continue;
            collectAlertTags(alerts, false, team, tagSet);
        }
    }

    /**
     * add game notification alert tags
     * @param games game array
     * @param tagSet output tag set
     */
    protected void addGameTags(GameNotification[] games, Set<String> tagSet) {
        if (games == null || games.length <= 0) return;
        // Game alerts are collected with mustCollect, so a game's switched-off alerts still
        // produce negated tags instead of being skipped.
        for (GameNotification game : games) {
            if (game == null || !game.isEnabled()) continue;
            Alert[] alerts = getAlertsByType(game.getNotificationId());
            if (alerts == null || alerts.length <= 0) continue;
            collectAlertTags(alerts, true, game, tagSet);
        }
    }

    protected void addPlainAlertTags(Alert[] alerts, Set<String> tagSet) {
        collectAlertTags(alerts, false, null, tagSet);
    }

    /**
     * collect alert tags to tag set
     * @param alerts alert array
     * @param mustCollect must collect all tags
     * @param owner tag owner, a game or team
     * @param tagSet output tag set
     */
    protected void collectAlertTags(Alert[] alerts, boolean mustCollect, Object owner, Set<String> tagSet) {
        if (alerts == null || alerts.length <= 0) return;
        for (Alert alert : alerts) {
            if (alert == null || !alert.isEnabled()) continue;
            String[] alertTags = alert.getTags();
            if (alertTags == null || alertTags.length <= 0) continue;
            // Without mustCollect, an alert whose switch is off adds nothing. With it, every
            // enabled alert that has tags is kept.
            if (!(mustCollect || alert.isSwitchOn())) continue;
            for (String tag : alertTags) {
                if (tag == null) continue;
                // parse ${field_name} tags
                // template bind
                tag = resolveTagTemplate(tag, alert, owner);
                // handle NOT tags
                if (mustCollect && !alert.isSwitchOn()) tag = "-" + tag;
                tagSet.add(tag);
            }
        }
    }

    protected String resolveTagTemplate(String template, Alert alert, Object obj) {
        if (template == null || alert == null) return null;
        // replace each ${name} with the value bound by the alert
        String[] tmpArr = template.split("\\$\\{");
        if (tmpArr.length <= 1) return template;
        for (String str : tmpArr) {
            int pos = str == null ? 0 : str.indexOf("}");
            // A piece with no closing brace (pos is -1) or with an empty name (pos is 0) is
            // skipped. The leading text and any "${}" therefore stay as written.
            if (pos <= 0) continue;
            String name = str.substring(0, pos);
            String value = alert.bind(name, obj);
            // replace swaps every occurrence of the placeholder. A name the alert cannot bind
            // (bind returns null) stays in the tag unresolved.
            if (value != null) template = template.replace("${" + name + "}", value);
        }
        return template;
    }

    // =========================================================================================
    // config items
    // =========================================================================================
    private interface ConfigLoaderCallback {
        void onConfigLoaded(AlertConfig alertConfig);
    }

    /**
     * Loads the alert config from assets off the main thread and hands it to the callback on the
     * main thread. context, fileName and callback must all be set before execute is called.
     */
    private class AssetsConfigTask extends AsyncTask<Void, Void, AlertConfig> {
        private Context context;
        private String fileName;
        private ConfigLoaderCallback callback;

        @Override
        protected AlertConfig doInBackground(Void... params) {
            return loadConfig(params);
        }

        @Override
        protected void onPostExecute(AlertConfig result) {
            deliverResult(result);
        }

        protected AlertConfig loadConfig(Void... param) {
            return ConfigHelper.loadConfigFromAssets(context, fileName);
        }

        protected void deliverResult(AlertConfig result) {
            super.onPostExecute(result);
            if (result == null) {
                // A missing config file ends in a NullPointerException that names the expected
                // assets file, thrown on the main thread from onPostExecute.
                throw new NullPointerException("the alert Config MUST NOT be null!!!" + " please add the config file" + " which named " + "\"" + fileName + "\"" + " to assets folder.");
            } else {
                callback.onConfigLoaded(result);
            }
        }
    }

    @Override
    protected String getDatabaseName() {
        return "nl_notification_airship";
    }

    @Override
    protected String getDatabaseVersion() {
        return "7";
    }

    // name of the alert config file in assets
    protected String getConfigFileName() {
        return "notification_airship.json";
    }
}
