/*
 * Dialog click listener that, when clicked, records that the Play Services dialog has been shown.
 */
package com.garlavo.notification.impl.airship.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.garlavo.notification.utils.ShareUtil;

final class AirshipPlayServiceDialogListener implements DialogInterface.OnClickListener {

    /**
     * Context used to store the shown flag.
     */
    Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The button id is ignored, so every button stores the flag; activity must be set unless
        // ShareUtil has already cached its preferences.
        ShareUtil.putBoolean(activity, ShareUtil.S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, true);
    }
}
