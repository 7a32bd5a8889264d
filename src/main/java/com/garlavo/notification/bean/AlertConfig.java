/*
 * A serializable holder for the alert settings: five arrays behind plain getters and setters, with
 * no checks or defaults, so each array stays null until its setter is called.
 */
package com.garlavo.notification.bean;

import com.garlavo.notification.bean.impl.Alert;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The alert settings of the config file: its sections and, per section type, the alerts.
 * globalAlert, teamAlert and gameAlert hold the sections of those types; customerAlert holds the
 * alerts of every other section type.
 */
public class AlertConfig implements Serializable {

    /**
     * An explicit version id, so Java serialization checks this number instead of one computed
     * from the class; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Section[] sections;
    private Alert[] globalAlert;
    private Alert[] teamAlert;
    private Alert[] gameAlert;
    private Alert[] customerAlert;

    public Section[] getSections() {
        return sections;
    }

    /**
     * Keeps the caller's array itself, not a copy, as every setter here does, so later changes to
     * that array show through this object.
     */
    public void setSections(Section[] sections) {
        this.sections = sections;
    }

    public Alert[] getGlobalAlert() {
        return globalAlert;
    }

    public void setGlobalAlert(Alert[] globalAlert) {
        this.globalAlert = globalAlert;
    }

    public Alert[] getTeamAlert() {
        return teamAlert;
    }

    public void setTeamAlert(Alert[] teamAlert) {
        this.teamAlert = teamAlert;
    }

    public Alert[] getGameAlert() {
        return gameAlert;
    }

    public void setGameAlert(Alert[] gameAlert) {
        this.gameAlert = gameAlert;
    }

    public Alert[] getCustomerAlert() {
        return customerAlert;
    }

    public void setCustomerAlert(Alert[] customerAlert) {
        this.customerAlert = customerAlert;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array and writes each element with its own
        // toString.
        return "AlertConfig{" +
                "sections=" + Arrays.toString(sections) +
                ", globalAlert=" + Arrays.toString(globalAlert) +
                ", teamAlert=" + Arrays.toString(teamAlert) +
                ", gameAlert=" + Arrays.toString(gameAlert) +
                ", customerAlert=" + Arrays.toString(customerAlert) +
                '}';
    }
}
