/*
 * Manager, fetched from NLManagers under "app.manager.pushnotification", that fronts the Airship
 * notification store for per-game alerts. initAirship starts Airship with this manager as the init
 * listener. onInitFinished then installs a TextsProvider adapter that resolves "@nlkey/" texts
 * through localization. Game notifications are matched to programs by id, and each one holds
 * alerts looked up by type, such as "GameStart" and "GameFinal". Every change goes through
 * persist, which refreshes the editor and notifies the registered EventAlertChangeListeners.
 */
package com.garlavo.feitv.pushnotification;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.TextsProvider;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.impl.airship.AirshipNotificationManager;
import com.garlavo.services.bean.NLSProgram;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushNotificationManager extends BaseManager implements INotification.OnInitFinishedListener
{
    /**
     * Marks texts that are localization keys rather than literal text.
     */
    private final String keyPrefix = "@nlkey/";
    private List<EventAlertChangeListener> listeners = new ArrayList<>();

    public PushNotificationManager()
    {
        super();
    }

    public static PushNotificationManager getInstance()
    {
        return (PushNotificationManager) NLManagers.getManager("app.manager.pushnotification");
    }

    @Override
    protected void onInitialize(Application context)
    {
        super.onInitialize(context);
    }

    @Override
    public void onInitFinished()
    {
        TextsProvider textsProvider = TextsProvider.getInstance();
        textsProvider.setAdapter(new TextsProvider.TextsAdapter()
        {
            @Override
            public String getText(String textOrKey)
            {
                // Empty texts and texts without the prefix are returned unchanged.
                if (TextUtils.isEmpty(textOrKey) || !textOrKey.startsWith(keyPrefix))
                {
                    return textOrKey;
                }

                // For example "@nlkey/game_start" is looked up as "game_start"; replace removes
                // every occurrence of the prefix, not only the leading one.
                return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(textOrKey.replace(keyPrefix, ""));
            }
        });
    }

    public void initAirship(Context context, NotificationConfig notificationConfig)
    {
        AirshipNotificationManager.getInstance().initialize(context, notificationConfig, this);
    }

    public Alert[] getAlerts()
    {
        return AirshipNotificationManager.getInstance().getNotification().getAllAlerts();
    }

    public GameNotification[] getGameNotifications()
    {
        return AirshipNotificationManager.getInstance().getNotification().getGameNotifications();
    }

    public GameNotification findGameNotification(NLSProgram program)
    {
        GameNotification[] gameNotifications = getGameNotifications();
        // Null when the store holds no game notifications.
        if(gameNotifications == null) {
            return null;
        }

        // Linear scan that returns the first notification whose game id equals the program id;
        // program must not be null.
        for (GameNotification gameNotification : gameNotifications)
        {
            if (gameNotification.getGameId().equals(program.getId()))
            {
                return gameNotification;
            }
        }

        return null;
    }

    public Alert[] getAlerts(String gameId)
    {
        return AirshipNotificationManager.getInstance().getNotification().getAlertsByType(gameId);
    }

    public Alert findAlert(NLSProgram program, String alterType)
    {
        GameNotification gameNotification = findGameNotification(program);
        if (gameNotification != null)
        {
            // Alerts are looked up by the game notification's notification id, and the first alert
            // whose type equals alterType is returned; otherwise the result is null.
            Alert[] alerts = AirshipNotificationManager.getInstance().getNotification().getAlertsByType(gameNotification.getNotificationId());
            if(alerts == null) {
                return null;
            }

            for (Alert alert : alerts)
            {
                if (alert.getType().equals(alterType))
                {
                    return alert;
                }
            }
        }

        return null;
    }

    public boolean hasActiveAlert(NLSProgram program)
    {
        // Both lookups run on every call, and each one scans the game notifications again.
        Alert startAlert = findAlert(program, "GameStart");
        Alert finalAlert = findAlert(program, "GameFinal");

        // True when either the start alert or the final alert is switched on.
        if (startAlert != null && startAlert.isSwitchOn())
        {
            return true;
        }

        if (finalAlert != null && finalAlert.isSwitchOn())
        {
            return true;
        }

        return false;
    }

    /**
     * Creates a game notification and stores it.
     */
    private GameNotification createGameNotification(String gameId, String gameName, long startTime)
    {
        GameNotification gameNotification = new GameNotification(gameId, gameId, gameName, startTime);
        // persist after adding refreshes the store and tells listeners about the new notification.
        AirshipNotificationManager.getNotificationEditor().addGameNotification(gameNotification);
        persist();
        return gameNotification;
    }

    public GameNotification addGameNotification(NLSProgram program)
    {
        // Without a service start date, no notification is created and null is returned.
        Date d = ProgramUtil.getServiceStartDate(program);
        if (d == null) {
            return null;
        }

        // The start time is passed in epoch milliseconds from Date.getTime.
        GameNotification gameNotification = createGameNotification(program.getId(), program.getName(), d.getTime());
        return gameNotification;
    }

    public void removeGameNotification(GameNotification gameNotification)
    {
        AirshipNotificationManager.getNotificationEditor().removeGameNotification(gameNotification);
        persist();
    }

    public void setAlertSwitch(Alert alert, boolean isSwitchOn)
    {
        // The alert is changed in place; persist then refreshes the store and notifies listeners.
        alert.switchOn(isSwitchOn);
        persist();
    }

    public void persist()
    {
        // Listeners are called synchronously on the calling thread, after the editor refresh.
        AirshipNotificationManager.getNotificationEditor().refresh();
        notifyListeners();
    }

    public void addListener(EventAlertChangeListener listener)
    {
        // A listener that is already registered is not added twice.
        if (listeners != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(EventAlertChangeListener listener)
    {
        if (listeners != null)
        {
            listeners.remove(listener);
        }
    }

    private void notifyListeners()
    {
        // The list is iterated directly, so a listener must not add or remove listeners inside
        // onAlertChanged, or ArrayList's iterator throws ConcurrentModificationException.
        for (EventAlertChangeListener listener : listeners)
        {
            listener.onAlertChanged();
        }
    }

    public interface EventAlertChangeListener
    {
        void onAlertChanged();
    }
}
