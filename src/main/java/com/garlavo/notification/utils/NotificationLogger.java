/*
 * Logger bound to the "NLNotificationBase" SLF4J logger, tagged with the given suffix.
 */
package com.garlavo.notification.utils;

public class NotificationLogger extends LoggerManager {

    public NotificationLogger(String suffix) {
        super("NLNotificationBase", suffix);
    }

}
