/*
 * Forwards every INotification call to one delegate that the factory builds at construction time.
 * Each call is logged with its arguments, and methods that return a value also log the result. It
 * adds no behaviour of its own: results and exceptions from the delegate pass through unchanged.
 */
package com.garlavo.notification.impl;

import android.content.Context;

import java.util.Arrays;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

/**
 * 包装具体实现，并记录每次调用的日志
 */
public class NotificationWrapper implements INotification {

    /**
     * Made once in the constructor; every call goes to this same instance.
     */
    private final INotification delegate;

    private static ILog logger;

    private static ILog getLogger() {
        if (logger == null) {
            logger = new NotificationLogger("NotificationWrapper");
        }
        return logger;
    }

    public NotificationWrapper(final NotificationImplementerFactory factory) {
        // The factory must not be null; create runs before the log line, so a failing factory
        // leaves no log entry.
        this.delegate = factory.create();
        logWithArgs("--> NotificationWrapper() created: [factory:{}]", factory);
    }

    @Override
    public void initialize(final Context context, final NotificationConfig config, final OnInitFinishedListener listener) {
        logWithArgs("-> init(context:{}, config:{}, listener:{})", context, config, listener);
        // No return value, so only the call is logged.
        this.delegate.initialize(context, config, listener);
    }

    @Override
    public Alert[] getAllAlerts() {
        logMessage("-> getGlobalAlerts()");
        final Alert[] alerts = this.delegate.getAllAlerts();
        // The array is rendered as one string argument, so every alert is logged and a null
        // result prints as null.
        logWithArgs("-> getGlobalAlerts() returned[{}]", Arrays.toString(alerts));
        return alerts;
    }

    @Override
    public boolean addGameNotification(final GameNotification game) {
        logWithArgs("-> addGame(game:{})", game);
        final boolean add = this.delegate.addGameNotification(game);
        logWithArgs("-> addGame() returned[{}]", add);
        return add;
    }

    @Override
    public boolean removeGameNotification(final GameNotification game) {
        logWithArgs("-> removeGame(game:{})", game);
        final boolean remove = this.delegate.removeGameNotification(game);
        logWithArgs("-> removeGame() returned[{}]", remove);
        return remove;
    }

    @Override
    public GameNotification[] getGameNotifications() {
        logMessage("-> getGames()");
        final GameNotification[] games = this.delegate.getGameNotifications();
        logWithArgs("-> getGames() returned[{}]", Arrays.toString(games));
        return games;
    }

    @Override
    public void refresh() {
        logMessage("-> apply()");
        // refresh returns nothing, so only the call is logged.
        this.delegate.refresh();
    }

    @Override
    public NotificationConfig getConfig() {
        logMessage("-> getConfig()");
        final NotificationConfig config = this.delegate.getConfig();
        logWithArgs("-> getConfig() returned[NotificationConfig:{}]", config);
        return config;
    }

    @Override
    public Alert[] getAlertsByType(final String notificationType) {
        logWithArgs("-> getAlerts(notificationId:{})", notificationType);
        final Alert[] alerts = this.delegate.getAlertsByType(notificationType);
        logWithArgs("-> getAlerts() returned[{}]", Arrays.toString(alerts));
        return alerts;
    }

    private void logMessage(final String message) {
        getLogger().info(message);
    }

    private void logWithArgs(final String messagePattern, final Object... arguments) {
        // The arguments fill the pattern's {} placeholders in order.
        getLogger().infoFormat(messagePattern, arguments);
    }
}
