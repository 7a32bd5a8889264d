/*
 * Exposes a notification service backed by one NotificationWrapper, built from the implementer
 * factory that each subclass supplies. initialize forwards to that wrapper, and getNotification
 * returns it as the INotification.
 */
package com.garlavo.notification;

import android.content.Context;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.NotificationImplementerFactory;
import com.garlavo.notification.impl.NotificationWrapper;

public abstract class BaseNotificationManager {

    /**
     * This initializer runs inside the base constructor, before subclass fields are set, so
     * createImplementerFactory must not rely on subclass instance state.
     */
    private final NotificationWrapper wrapper = new NotificationWrapper(createImplementerFactory());

    protected BaseNotificationManager() {
    }

    public void initialize(Context context, NotificationConfig config, INotification.OnInitFinishedListener listener) {
        wrapper.initialize(context, config, listener);
    }

    public INotification getNotification() {
        return wrapper;
    }

    protected abstract NotificationImplementerFactory createImplementerFactory();
}
