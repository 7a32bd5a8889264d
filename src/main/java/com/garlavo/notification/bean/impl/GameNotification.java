/*
 * A record of one followed game whose identifying fields are final and set only by the
 * constructor; it is Serializable so it can be kept inside MasterAlert's games map.
 */
package com.garlavo.notification.bean.impl;

import java.io.Serializable;

/**
 * A followed game. Its alerts are kept under its notification id; alert tags bind ${gameId} and
 * ${gameCode} to its game id.
 */
public class GameNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String notificationId;
    private final String gameId;
    private final String name;
    /**
     * Start time in epoch milliseconds.
     */
    private final long startTime;
    /**
     * The only mutable field; it starts true and this class has no setter for it.
     */
    private boolean enabled = true;

    /**
     * Stores the values as given, without null checks.
     */
    public GameNotification(String notificationId, String gameId, String name, long startTime) {
        this.notificationId = notificationId;
        this.gameId = gameId;
        this.name = name;
        this.startTime = startTime;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Prints every field, enabled included.
        return "GameNotification{" +
                "notificationId='" + notificationId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", name='" + name + '\'' +
                ", startTime=" + startTime +
                ", enabled=" + enabled +
                '}';
    }
}
