/*
 * Holds notification settings as one mutable, serializable object and offers four nested builders,
 * each exposing a different subset of them. The constructor is private, so outside code gets an
 * instance only through a builder. Each builder makes its own config in a field initializer, sets
 * the small icon to the library's default drawable in its constructor, and hands that same
 * instance back from create. The config's setters stay public, so the object can still change
 * after it is built, and any later builder call alters a config already returned.
 */
package com.garlavo.notification.bean;

import android.content.BroadcastReceiver;

import com.garlavo.notification.R;

import java.io.Serializable;

public class NotificationConfig implements Serializable {

    /**
     * A fixed serial version lets streams written by an earlier build of this class still
     * deserialize after compatible field changes; changing the number makes those streams fail
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -3216729490052438884L;

    /**
     * The master switches start true and location updates start false, so a builder that never
     * calls the matching setter keeps these defaults; the other fields start at zero, false or
     * null.
     */
    private boolean enabled = true;
    private boolean locationUpdatesEnabled = false;

    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean notificationEnabled = true;

    /**
     * Among the builders only LocalReminderBuilder sets this, so configs from the other builders
     * keep 0.
     */
    private int reserveTimeSecond;

    /**
     * Set by the LocalReminder, Firebase and AirShip builders; a Class object is serializable, so
     * this field does not block writing the config out.
     */
    private Class<?> targetActivity;

    /**
     * Java serialization of the config succeeds only if the AlertConfig held here is serializable
     * or null; only the Firebase and AirShip builders set it.
     */
    private AlertConfig alertConfig;

    private boolean isForceUpdatePlayService;

    /**
     * Among the builders only KahunaBuilder fills these two, and it takes them as required
     * constructor arguments, not optional setters.
     */
    private String secretKey;
    private String senderId;

    /**
     * Every builder constructor sets the small icon to R.drawable.icon_push_notification_small,
     * while the large icon stays 0 unless a builder setter supplies one.
     */
    private int notificationSmallIcon;
    private int notificationLargeIcon;

    /**
     * Only KahunaBuilder exposes debug mode.
     */
    private boolean debugMode;

    /**
     * The bound limits this to BroadcastReceiver subclasses, so it names a receiver type, not an
     * instance; the Kahuna and LocalReminder builders set it.
     */
    private Class<? extends BroadcastReceiver> pushReceiver;

    /**
     * Private so that instances come from the nested builders, which may still call it because
     * they are members of this class.
     */
    private NotificationConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationUpdatesEnabled() {
        return locationUpdatesEnabled;
    }

    public void setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
        this.locationUpdatesEnabled = locationUpdatesEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public void setAlertConfig(AlertConfig alertConfig) {
        this.alertConfig = alertConfig;
    }

    public int getReserveTimeSecond() {
        return reserveTimeSecond;
    }

    public void setReserveTimeSecond(int reserveTimeSecond) {
        this.reserveTimeSecond = reserveTimeSecond;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public boolean isForceUpdatePlayService() {
        return isForceUpdatePlayService;
    }

    public void setForceUpdatePlayService(boolean forceUpdatePlayService) {
        isForceUpdatePlayService = forceUpdatePlayService;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Only the class is stored; this method neither creates nor registers a receiver.
     */
    public void setPushReceiver(Class<? extends BroadcastReceiver> receiver) {
        this.pushReceiver = receiver;
    }

    public Class<? extends BroadcastReceiver> getPushReceiver() {
        return pushReceiver;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    public int getNotificationLargeIcon() {
        return notificationLargeIcon;
    }

    public void setNotificationLargeIcon(int notificationLargeIcon) {
        this.notificationLargeIcon = notificationLargeIcon;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Builds a one-line summary of every field; alertConfig and the two Class fields are printed
     * through their own toString, and null shows as "null".
     */
    @Override
    public String toString() {
        return "NotificationConfig{" +
                "enabled=" + enabled +
                ", locationUpdatesEnabled=" + locationUpdatesEnabled +
                ", soundEnabled=" + soundEnabled +
                ", vibrateEnabled=" + vibrateEnabled +
                ", notificationEnabled=" + notificationEnabled +
                ", reserveTimeSecond=" + reserveTimeSecond +
                ", targetActivity=" + targetActivity +
                ", alertConfig=" + alertConfig +
                ", isForceUpdatePlayService=" + isForceUpdatePlayService +
                ", secretKey='" + secretKey + '\'' +
                ", senderId='" + senderId + '\'' +
                ", notificationSmallIcon=" + notificationSmallIcon +
                ", notificationLargeIcon=" + notificationLargeIcon +
                ", debugMode=" + debugMode +
                ", pushReceiver=" + pushReceiver +
                '}';
    }

    /**
     * Builder for a config that needs a secret key and sender id, exposing the enable, push
     * receiver, location, icon and debug settings.
     */
    public static class KahunaBuilder {
        /**
         * Each builder owns exactly one config, created together with the builder; there is no
         * reset, so one builder yields one config.
         */
        private final NotificationConfig config = new NotificationConfig();

        public KahunaBuilder(String secretKey, String senderId) {
            super();
            config.setSecretKey(secretKey);
            config.setSenderId(senderId);

            // The default icon is applied here, before any setter runs, so a later
            // setNotificationSmallIcon call replaces it and is never overwritten by it.
            config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
        }


        public KahunaBuilder setEnabled(boolean enabled) {
            config.setEnabled(enabled);
            return this;
        }

        /**
         * Accepts null, which clears any receiver set earlier.
         */
        public KahunaBuilder setPushReceiver(Class<? extends BroadcastReceiver> receiver) {
            config.setPushReceiver(receiver);
            return this;
        }

        public KahunaBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
            config.setLocationUpdatesEnabled(locationUpdatesEnabled);
            return this;
        }

        public KahunaBuilder setNotificationSmallIcon(int notificationSmallIcon) {
            config.setNotificationSmallIcon(notificationSmallIcon);
            return this;
        }

        public KahunaBuilder setNotificationLargeIcon(int notificationLargeIcon) {
            config.setNotificationLargeIcon(notificationLargeIcon);
            return this;
        }

        public KahunaBuilder setDebugMode(boolean isDebugMode) {
            config.setDebugMode(isDebugMode);
            return this;
        }

        /**
         * Returns the builder's own config, not a copy, so calling create twice gives the same
         * object and setters called afterwards change it.
         */
        public NotificationConfig create() {
            return config;
        }
    }

    /**
     * Builder for local reminders and the only builder that sets the reserve time; it also sets
     * target activity, the notification switch, icons and the push receiver.
     */
    public static class LocalReminderBuilder {
        private final NotificationConfig config = new NotificationConfig();

        public LocalReminderBuilder() {
            super();

            config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
        }

        public LocalReminderBuilder setEnabled(boolean enabled) {
            config.setEnabled(enabled);
            return this;
        }

        /**
         * The value is stored unchanged, so zero or negative seconds are accepted here.
         */
        public LocalReminderBuilder setReserveTimeSecond(int reserveTimeSecond) {
            config.setReserveTimeSecond(reserveTimeSecond);
            return this;
        }

        public LocalReminderBuilder setTargetActivity(Class<?> targetActivity) {
            config.setTargetActivity(targetActivity);
            return this;
        }

        public LocalReminderBuilder setNotificationEnabled(boolean notificationEnabled) {
            config.setNotificationEnabled(notificationEnabled);
            return this;
        }

        public LocalReminderBuilder setNotificationSmallIcon(int notificationSmallIcon) {
            config.setNotificationSmallIcon(notificationSmallIcon);
            return this;
        }

        public LocalReminderBuilder setNotificationLargeIcon(int notificationLargeIcon) {
            config.setNotificationLargeIcon(notificationLargeIcon);
            return this;
        }

        public LocalReminderBuilder setPushReceiver(Class<? extends BroadcastReceiver> receiver) {
            config.setPushReceiver(receiver);
            return this;
        }

        public NotificationConfig create() {
            return config;
        }

    }

    /**
     * Builder exposing sound, vibration, alert config and the Play Services update flag, plus the
     * enable, location, target activity, notification and icon settings; it has no push receiver,
     * key or debug setters.
     */
    public static class FirebaseBuilder {
        private final NotificationConfig config = new NotificationConfig();

        public FirebaseBuilder() {
            super();

            config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
        }

        public FirebaseBuilder setEnabled(boolean enabled) {
            config.setEnabled(enabled);
            return this;
        }

        public FirebaseBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
            config.setLocationUpdatesEnabled(locationUpdatesEnabled);
            return this;
        }

        public FirebaseBuilder setSoundEnabled(boolean soundEnabled) {
            config.setSoundEnabled(soundEnabled);
            return this;
        }

        public FirebaseBuilder setVibrateEnabled(boolean vibrateEnabled) {
            config.setVibrateEnabled(vibrateEnabled);
            return this;
        }

        /**
         * The alert config is stored by reference, so later changes to that object show up in this
         * config.
         */
        public FirebaseBuilder setAlertConfig(AlertConfig alertConfig) {
            config.setAlertConfig(alertConfig);
            return this;
        }

        public FirebaseBuilder setTargetActivity(Class<?> targetActivity) {
            config.setTargetActivity(targetActivity);
            return this;
        }

        public FirebaseBuilder setNotificationEnabled(boolean notificationEnabled) {
            config.setNotificationEnabled(notificationEnabled);
            return this;
        }

        /**
         * Written to the isForceUpdatePlayService field and read back with
         * isForceUpdatePlayService().
         */
        public FirebaseBuilder setForceUpdatePlayService(boolean updatePlayService) {
            config.setForceUpdatePlayService(updatePlayService);
            return this;
        }

        public FirebaseBuilder setNotificationSmallIcon(int notificationSmallIcon) {
            config.setNotificationSmallIcon(notificationSmallIcon);
            return this;
        }

        public FirebaseBuilder setNotificationLargeIcon(int notificationLargeIcon) {
            config.setNotificationLargeIcon(notificationLargeIcon);
            return this;
        }

        public NotificationConfig create() {
            return config;
        }

    }

    /**
     * Offers the same setters as FirebaseBuilder, each writing the same field, so the same
     * sequence of calls on either builder yields configs with equal field values.
     */
    public static class AirShipBuilder {
        private final NotificationConfig config = new NotificationConfig();

        public AirShipBuilder() {
            super();

            config.setNotificationSmallIcon(R.drawable.icon_push_notification_small);
        }

        public AirShipBuilder setEnabled(boolean enabled) {
            config.setEnabled(enabled);
            return this;
        }

        public AirShipBuilder setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
            config.setLocationUpdatesEnabled(locationUpdatesEnabled);
            return this;
        }

        public AirShipBuilder setSoundEnabled(boolean soundEnabled) {
            config.setSoundEnabled(soundEnabled);
            return this;
        }

        public AirShipBuilder setVibrateEnabled(boolean vibrateEnabled) {
            config.setVibrateEnabled(vibrateEnabled);
            return this;
        }

        public AirShipBuilder setAlertConfig(AlertConfig alertConfig) {
            config.setAlertConfig(alertConfig);
            return this;
        }

        public AirShipBuilder setTargetActivity(Class<?> targetActivity) {
            config.setTargetActivity(targetActivity);
            return this;
        }

        public AirShipBuilder setNotificationEnabled(boolean notificationEnabled) {
            config.setNotificationEnabled(notificationEnabled);
            return this;
        }

        public AirShipBuilder setForceUpdatePlayService(boolean updatePlayService) {
            config.setForceUpdatePlayService(updatePlayService);
            return this;
        }

        public AirShipBuilder setNotificationSmallIcon(int notificationSmallIcon) {
            config.setNotificationSmallIcon(notificationSmallIcon);
            return this;
        }

        public AirShipBuilder setNotificationLargeIcon(int notificationLargeIcon) {
            config.setNotificationLargeIcon(notificationLargeIcon);
            return this;
        }

        /**
         * Returns the config this builder has changed so far; keep using the builder after this
         * only if changing the returned config is intended.
         */
        public NotificationConfig create() {
            return config;
        }
    }
}
