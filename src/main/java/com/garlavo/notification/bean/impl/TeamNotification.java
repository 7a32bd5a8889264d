package com.garlavo.notification.bean.impl;

import java.io.Serializable;

/**
 * A followed team. Its alerts are kept under its notification id; alert tags bind ${teamCode}
 * to its team code.
 */
public class TeamNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notificationId;
    private String teamCode;
    private boolean enabled = true;

    public String getNotificationId() {
        return notificationId;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "TeamNotification{" +
                "notificationId='" + notificationId + '\'' +
                ", teamCode='" + teamCode + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
