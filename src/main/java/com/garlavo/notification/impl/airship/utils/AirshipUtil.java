/*
 * Has no members, and the private constructor prevents instances.
 */
package com.garlavo.notification.impl.airship.utils;

public class AirshipUtil {

    private AirshipUtil() {
    }
}
