/*
 * Dialog click handler that requests coarse and fine location permission for activity under
 * requestCode, whichever button was pressed. Both fields must be set before the dialog can be
 * clicked.
 */
package com.garlavo.notification.impl.airship;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    Activity activity;
    int requestCode;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Make the permission request
        ActivityCompat.requestPermissions(
                activity,
                AirshipNotificationManager.locationPermissions,
                requestCode);
    }
}
