/*
 * Logger bound to the "NLAirship" SLF4J logger, tagged with the caller's suffix.
 */
package com.garlavo.notification.impl.airship.utils;

import com.garlavo.notification.utils.LoggerManager;

public class AirshipLogger extends LoggerManager {

    public AirshipLogger(String suffix) {
        super("NLAirship", suffix);
    }

}
