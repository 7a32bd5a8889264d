package com.garlavo.notification.bean;

import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.TeamNotification;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything the user set, stored as one object: the global and custom alerts by type, the
 * followed games and teams by notification id, and each game's and team's alerts by its
 * notification id. The maps keep their insertion order.
 */
public class MasterAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    private AlertConfig alertConfig;
    private final Map<String, Alert> globalAlerts = new LinkedHashMap<>();
    private final Map<String, Alert> customAlerts = new LinkedHashMap<>();
    private final Map<String, Alert[]> teamAlerts = new LinkedHashMap<>();
    private final Map<String, Alert[]> gameAlerts = new LinkedHashMap<>();
    private final Map<String, TeamNotification> teams = new LinkedHashMap<>();
    private final Map<String, GameNotification> games = new LinkedHashMap<>();

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public void setAlertConfig(AlertConfig alertConfig) {
        this.alertConfig = alertConfig;
    }

    public Map<String, Alert> getGlobalAlerts() {
        return globalAlerts;
    }

    public Map<String, Alert> getCustomAlerts() {
        return customAlerts;
    }

    public Map<String, Alert[]> getTeamAlerts() {
        return teamAlerts;
    }

    public Map<String, Alert[]> getGameAlerts() {
        return gameAlerts;
    }

    public Map<String, TeamNotification> getTeams() {
        return teams;
    }

    public Map<String, GameNotification> getGames() {
        return games;
    }

    @Override
    public String toString() {
        return "MasterAlert{" +
                "globalAlerts=" + globalAlerts.values() +
                ", customAlerts=" + customAlerts.values() +
                ", teams=" + teams.keySet() +
                ", games=" + games.values() +
                '}';
    }
}
