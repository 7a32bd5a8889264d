/*
 * Keeps the notification state in one MasterAlert (games, teams, their alerts, global and custom
 * alerts) and persists it through the base class's data provider. initialize must come first: it
 * creates the provider, stores the config and starts an asynchronous read. onReadResult then takes
 * the stored MasterAlert if there is one, merges the config's alerts into it, writes it back and
 * fires the init listener once. Game changes update the in-memory maps and notify data-set
 * listeners, but are saved only when refresh writes the MasterAlert again.
 */
package com.garlavo.notification.impl;

import android.content.Context;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.MasterAlert;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.TeamNotification;
import com.garlavo.notification.dp.IDataProvider;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实现类基类
 */
public abstract class NotificationImplementerBase extends SerializableNotificationBase implements INotification, IDataProvider.OnDataReadListener,
        IDataProvider.OnDataWriteListener {

    /**
     * For debugging.
     */
    private static ILog implementerLogger;

    /**
     * Built lazily by getMasterAlert, or replaced by the object read from storage.
     */
    private MasterAlert masterAlert;
    private Context context;
    private NotificationConfig config;
    /**
     * Cleared after its first call, so the init callback fires at most once per initialize.
     */
    private OnInitFinishedListener initListener;

    private final Set<OnDataSetChangedListener> dataSetListeners = Collections.synchronizedSet(new
            HashSet<OnDataSetChangedListener>());

    protected NotificationImplementerBase() {
    }

    private static ILog getImplementerLogger() {
        if (implementerLogger == null) {
            implementerLogger = new NotificationLogger("NotificationImplementerBase");
        }
        return implementerLogger;
    }

    @Override
    public void initialize(final Context context, final NotificationConfig config, final OnInitFinishedListener listener) {
        // The provider must exist before the readData call below; otherwise the read is dropped
        // and init never finishes.
        super.initDataProvider(context);

        this.context = context.getApplicationContext();
        this.config = config;
        this.initListener = listener;

        // init config, master alert
        readData(this);
    }

    @Override
    public NotificationConfig getConfig() {
        return this.config;
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * Lazy creation means callers never get null, even before the stored data arrives.
     */
    protected MasterAlert getMasterAlert() {
        if (this.masterAlert == null) {
            this.masterAlert = new MasterAlert();
        }
        return this.masterAlert;
    }


    /**
     * Game notification check.
     */
    protected boolean checkGameEnabled(final GameNotification notification) {
        // Only the argument and its id are checked for null; any game with a non-null id counts as
        // enabled.
        boolean enabled = true;
        if (notification == null || notification.getNotificationId() == null) {
            enabled = false;
        }

        if (enabled) {
            getImplementerLogger().infoFormat("checkEnabled, game is enabled. [game:{}]", notification);
        } else {
            getImplementerLogger().errorFormat("checkEnabled, game is NOT enabled. action return. [game:{}]"
                    , notification);
        }
        return enabled;
    }

    @Override
    public Alert[] getAllAlerts() {
        final Collection<Alert> collection = getMasterAlert().getGlobalAlerts().values();
        return collection.toArray(new Alert[collection.size()]);
    }

    /**
     * Gives the game its own clones of the config's game-alert template, keyed by the game id;
     * nothing is cached when the config or its template is missing.
     */
    protected void cacheGameAlerts(final GameNotification notification) {
        final AlertConfig config1 = getMasterAlert().getAlertConfig();
        if (notification == null || config1 == null || config1.getGameAlert() == null) {
            return;
        }

        final String notificationId = notification.getNotificationId();
        final Alert[] alerts = cloneAlerts(config1.getGameAlert());
        if (notificationId != null && alerts != null) {
            getMasterAlert().getGameAlerts().put(notificationId, alerts);
        }
    }

    /**
     * Copies element by element, so switching an alert in one game does not change the template or
     * another game; an element whose clone fails stays null in the result.
     */
    protected Alert[] cloneAlerts(final Alert[] alerts) {
        if (alerts == null) {
            return null;
        }

        final Alert[] results = new Alert[alerts.length];
        for (int i = 0; i < alerts.length; i++) {
            try {
                results[i] = alerts[i].clone();
            } catch (final CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    public TeamNotification[] getTeams() {
        final Collection<TeamNotification> teams = getMasterAlert().getTeams().values();
        return teams.toArray(new TeamNotification[teams.size()]);
    }

    @Override
    public boolean addGameNotification(final GameNotification notification) {
        if (checkGameEnabled(notification)) {
            // A game whose id is already present replaces the old one, and cacheGameAlerts then
            // overwrites its alerts with fresh clones, so earlier switch states for that id are
            // lost.
            getMasterAlert().getGames().put(notification.getNotificationId(), notification);
            cacheGameAlerts(notification);
            getImplementerLogger().info("added successfully");
            // Listeners are told at once, but nothing is persisted until refresh.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean removeGameNotification(final GameNotification notification) {
        if (checkGameEnabled(notification)) {
            final String notificationId = notification.getNotificationId();
            getMasterAlert().getGames().remove(notificationId);
            // The game's cached alerts go with it, so getAlertsByType no longer finds them.
            getMasterAlert().getGameAlerts().remove(notificationId);
            getImplementerLogger().info("removed successfully");
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public GameNotification[] getGameNotifications() {
        final Collection<GameNotification> games = getMasterAlert().getGames().values();
        return games.toArray(new GameNotification[games.size()]);
    }

    public Alert[] getCustomAlerts() {
        final Collection<Alert> collection = getMasterAlert().getCustomAlerts().values();
        return collection.toArray(new Alert[collection.size()]);
    }

    @Override
    public Alert[] getAlertsByType(final String notificationType) {
        // The string is looked up as a key in the team-alert map first and then in the game-alert
        // map, both keyed by notification id; null comes back when neither has it. The stored
        // array itself is returned, so changing its alerts changes the held state.
        if (notificationType == null) {
            return null;
        }

        Alert[] alerts = getMasterAlert().getTeamAlerts().get(notificationType);
        if (alerts != null) {
            return alerts;
        }

        alerts = getMasterAlert().getGameAlerts().get(notificationType);
        return alerts;
    }

    @Override
    public void refresh() {
        // Saves the whole MasterAlert; with this object as listener, the outcome reaches the empty
        // onWriteResult.
        writeData(getMasterAlert(), this);
    }

    /**
     * Trigger the listeners
     */
    public void notifyDataSetChanged() {
        getImplementerLogger().info("notifyDataSetChanged");

        if (this.dataSetListeners == null || this.dataSetListeners.size() <= 0) {
            getImplementerLogger().info("There is no listener registered");
            return;
        }

        OnDataSetChangedListener listener;
        // Listeners run on the calling thread in the set's iteration order, which a HashSet does
        // not fix; null entries are skipped.
        for (final Iterator<OnDataSetChangedListener> it = this.dataSetListeners.iterator(); it
                .hasNext();) {
            listener = it.next();
            if (listener == null) {
                getImplementerLogger().warn("There is NULL item in listener list");
                continue;
            }

            getImplementerLogger().infoFormat("registered listener called, item:{}", listener);
            listener.onDataSetChanged();
        }
    }

    @Override
    public void onReadResult(final Object obj) {
        // Called on the main thread when the read task ends, and config from initialize must not
        // be null here. A null result, whether nothing was stored or reading failed, keeps the
        // lazily built empty MasterAlert.
        if (obj != null) {//已经读取到了，就是配置文件读取过
            this.masterAlert = (MasterAlert) obj;
        }
        /**
         * 应用配置表
         */
        applyConfig(config.getAlertConfig(), getMasterAlert());
        // getMasterAlert above guarantees masterAlert is set here; writing back saves the merged
        // result, and no listener receives the outcome.
        writeData(this.masterAlert, null);
        // Init is reported before the background write finishes.
        onInitFinished();
    }

    /**
     * Teams and games are read through getMasterAlert, not from the masterAlert parameter, so the
     * two must be the same object, as they are when called from onReadResult.
     */
    protected void applyConfig(final AlertConfig config, final MasterAlert masterAlert) {
        if (config == null || masterAlert == null) {
            return;
        }
        // Stored so that cacheGameAlerts can clone the game template for games added later.
        masterAlert.setAlertConfig(config);

        /**
         * 合并系统Alert和配置alert
         */
        mergeAlertMap(config.getGlobalAlert(), masterAlert.getGlobalAlerts());
        mergeAlertMap(config.getCustomerAlert(), masterAlert.getCustomAlerts());

        final Map<String, Alert[]> teamAlerts = masterAlert.getTeamAlerts();
        final TeamNotification[] teams = getTeams();
        if (teams != null && teamAlerts != null) {
            final Alert[] alertConf = config.getTeamAlert();
            for (final TeamNotification notification : teams) {
                final Alert[] alertAll = teamAlerts.get(notification.getNotificationId());
                // Only teams that already hold cached alerts are rebuilt from the template.
                if (alertAll == null) {
                    continue;
                }
                // A null team template makes mergeAlerts return an empty array, which clears that
                // team's alerts.
                teamAlerts.put(notification.getNotificationId(), mergeAlerts(alertConf, alertAll));
            }
        }

        final Map<String, Alert[]> gameAlerts = masterAlert.getGameAlerts();
        final GameNotification[] games = getGameNotifications();
        if (games != null && gameAlerts != null) {
            final Alert[] alertConf = config.getGameAlert();
            for (final GameNotification notification : games) {
                final Alert[] alertAll = gameAlerts.get(notification.getNotificationId());
                if (alertAll == null) {
                    continue;
                }
                gameAlerts.put(notification.getNotificationId(), mergeAlerts(alertConf, alertAll));
            }
        }
    }

    /**
     * 复制配置的alert，并继承当前已有alert的开关值
     */
    protected Alert[] mergeAlerts(final Alert[] alertConf, final Alert[] current) {
        // Either side null gives an empty array, not null.
        if (alertConf == null || current == null) {
            return new Alert[0];
        }
        final List<Alert> alerts = new ArrayList<>();
        // Example: template [A, B] and current [B off, C on] give [clone of A with its default
        // switch, clone of B switched off]; C is dropped because the template lacks it, and the
        // output follows the template's order.
        for (final Alert alert : alertConf) {
            try {
                final Alert clone = alert.clone();
                for (final Alert clone2 : current) {
                    final String type = clone.getType();
                    if (type != null && type.equals(clone2.getType())) {
                        clone.switchOn(clone2.isSwitchOn());
                        break;
                    }
                }
                alerts.add(clone);
            } catch (final CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return alerts.toArray(new Alert[alerts.size()]);
    }

    /**
     * @param alerts           配置表中默认alert
     * @param cacheAlertMap    本地已缓存alert map
     */
    protected void mergeAlertMap(final Alert[] alerts, final Map<String,
            Alert> cacheAlertMap) {
        if (cacheAlertMap == null) {
            return;
        }
        // Snapshot taken before clearing, so old switch states can still be read after the map is
        // emptied.
        final Map<String, Alert> origAlert = new LinkedHashMap<>(cacheAlertMap);
        cacheAlertMap.clear();//先清空，再读取配置表
        final Set<String> keySet = new HashSet<>();
        String key;
        Alert local;
        // Config alerts are stored as they are, not cloned, so their switch states change in
        // place. Example: cache {A on (from config), X off (not from config)} and config [A off,
        // B] give {A on, B, X off}. An old config alert that the config no longer lists is
        // dropped.
        if (alerts != null) {//配置表中alert存在
            for (final Alert current : alerts) {
                // Null entries and alerts without a type are skipped and never become keys.
                if (current == null) {
                    continue;
                }
                key = current.getType();
                if (key == null) {
                    continue;
                }
                keySet.add(key);
                local = origAlert.get(key);
                if (local != null) {//本地已有alert，则继承开关值
                    current.switchOn(local.isSwitchOn());
                }
                cacheAlertMap.put(key, current);
            }
        }

        // Leftover local alerts are added after the config ones, in the snapshot's order.
        for (final String key2 : origAlert.keySet()) {
            local = origAlert.get(key2);
            if (!keySet.contains(key2) && !local.isFromConfig()) {//保留非配置的旧alert，且不在当前alerts中
                cacheAlertMap.put(key2, local);
            }
        }
    }

    protected void onInitFinished() {
        getImplementerLogger().info("onInitFinished called");
        if (this.initListener == null) {
            return;
        }
        this.initListener.onInitFinished();
        this.initListener = null;
    }

    /**
     * Write outcomes from refresh are ignored.
     */
    @Override
    public void onWriteResult(final boolean result) {
    }
}
