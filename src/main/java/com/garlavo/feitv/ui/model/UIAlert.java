/*
 * Wraps a notification Alert, optionally with its GameNotification, for a list that mixes three
 * row kinds chosen by an integer type. The type is fixed at construction and decides which source
 * each getter reads. Game rows take their title from the GameNotification and other rows from the
 * Alert. Only switch rows report a switch state.
 */
package com.garlavo.feitv.ui.model;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;

import java.sql.Date;
import java.util.TimeZone;

/**
 * 为需要在UI上显示的Alert建立的 UI Model。
 */
public class UIAlert {

    /**
     * Day-first pattern for game titles; the date is rendered in GMT, not in the device's time
     * zone.
     */
    private final String dateFormat = "dd/MM/yyyy";

    public static final int REGULAR_ALERT_TYPE = 1;

    public static final int GAME_ALERT_TYPE = 2;

    public static final int SWITCH_ALERT_TYPE = 3;

    private int type = REGULAR_ALERT_TYPE;

    private Alert alert;

    private GameNotification gameNotification;

    public UIAlert(Alert alert, int type) {
        this.alert = alert;
        this.type = type;
    }

    public UIAlert(Alert alert, GameNotification gameNotification, int type) {
        this.alert = alert;
        this.gameNotification = gameNotification;
        this.type = type;
    }

    public boolean isRegularAlert() {
        return type == REGULAR_ALERT_TYPE;
    }

    public boolean isGameAlert() {
        return type == GAME_ALERT_TYPE;
    }

    public boolean isSwitchAlert() {
        return type == SWITCH_ALERT_TYPE;
    }

    public String getTitle() {
        // Game titles are the name, a hyphen, then the start time as dd/MM/yyyy in GMT, so game
        // rows need a non-null GameNotification; every other row uses the Alert's name.
        if (type == GAME_ALERT_TYPE) {
            return gameNotification.getName() + "-" + formatDate(gameNotification.getStartTime());
        } else {
            return alert.getName();
        }
    }

    public boolean isSwitchOn() {
        // Non-switch rows and switch rows with no Alert both read as off.
        if (type != SWITCH_ALERT_TYPE) {
            return false;
        } else if (alert != null) {
            return alert.isSwitchOn();
        } else {
            return false;
        }
    }

    private String formatDate(long date) {
        String returnDate = DateManager.NLDates.formatDate(new Date(date), dateFormat, TimeZone.getTimeZone("GMT"));
        return returnDate;
    }

    public Alert getAlert() {
        return alert;
    }

    public GameNotification getGameNotification() {
        return gameNotification;
    }

    public int getType() {
        return type;
    }
}
