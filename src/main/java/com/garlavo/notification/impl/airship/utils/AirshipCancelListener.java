package com.garlavo.notification.impl.airship.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class AirshipCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Whether the activity is finished when the dialog is cancelled.
     */
    boolean finishOnCancel;
    /**
     * Activity to finish on cancel.
     */
    Activity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        // When finishOnCancel is false, cancelling leaves the activity open; otherwise activity
        // must be non-null.
        if (!finishOnCancel) {
            return;
        }
        activity.finish();
    }
}
