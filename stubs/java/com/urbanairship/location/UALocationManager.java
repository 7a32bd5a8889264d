/*
 * Stand-in for the push SDK (com.urbanairship, not served in any version): only the members the app
 * calls, written from its callers. It keeps the location switches; no location is sent anywhere.
 */
package com.urbanairship.location;

public class UALocationManager {

    private boolean locationUpdatesEnabled;
    private boolean backgroundLocationAllowed;

    public void setLocationUpdatesEnabled(boolean enabled) {
        this.locationUpdatesEnabled = enabled;
    }

    public void setBackgroundLocationAllowed(boolean allowed) {
        this.backgroundLocationAllowed = allowed;
    }
}
