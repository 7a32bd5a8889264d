/*
 * Airship-backed notification manager, kept as a singleton that is created on first use. Its
 * implementer factory holds a single AirshipNotification, and every create call returns that
 * instance. initialize records the config, runs the base setup and then stores a has-init flag in
 * shared storage.
 */
package com.garlavo.notification.impl.airship;

import android.Manifest;
import android.content.Context;

import com.garlavo.notification.BaseNotificationManager;
import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.NotificationImplementerFactory;
import com.garlavo.notification.impl.airship.utils.AirshipLogger;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.ShareUtil;

public class AirshipNotificationManager extends BaseNotificationManager {

    public static class AirshipImplementerFactory implements NotificationImplementerFactory {
        private final INotification notification;
        /**
         * Each factory makes its AirshipNotification once, at construction time.
         */
        public AirshipImplementerFactory() {
            // One AirshipNotification per factory; create returns that same instance on every call.
            notification = new AirshipNotification();
        }

        @Override
        public INotification create() {
            return notification;
        }
    }

    private NotificationConfig config;

    private static ILog logger;
    private static ILog getLogger() {
        if (logger == null) logger = new AirshipLogger("AirshipNotificationManager");
        return logger;
    }

    @Override
    protected NotificationImplementerFactory createImplementerFactory() {
        return new AirshipImplementerFactory();
    }

    @Override
    public void initialize(Context context, NotificationConfig config, INotification.OnInitFinishedListener listener) {
        this.config = config;
        super.initialize(context, config, listener);
        // The flag is written as soon as the base initialize returns. It can therefore be set
        // while the Airship takeoff is still finishing asynchronously.
        ShareUtil.putBoolean(context, "AirshipNotificationManager.S_SHARE_KEY_HAS_INIT", true);
    }

    // Location permissions requested from the permission dialog.
    static final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private AirshipNotificationManager() {
        super();
    }

    public static AirshipNotificationManager getInstance() {
        // The first call creates the instance and logs it. Later calls return the same instance.
        if (instance == null) {
            instance = new AirshipNotificationManager();
            getLogger().infoFormat("Create new instance:{}", instance);
        }
        return instance;
    }

    private static AirshipNotificationManager instance;

    /**
     * Returns the notification that the base manager exposes. The receiver uses this lookup to
     * find the configured target activity.
     */
    public static INotification getNotificationEditor() {
        return AirshipNotificationManager.getInstance().getNotification();
    }
}
