package com.garlavo.notification.impl;

import com.garlavo.notification.INotification;

/**
 * The factory interface for creating the {@code NotificationImplementer}.
 */
public interface NotificationImplementerFactory {

    /**
     * Creates the {@code NotificationImplementer} instance.
     *
     * @return the instance of {@code NotificationImplementer}
     */
    INotification create();
}
