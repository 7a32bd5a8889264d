/*
 * Dialog click listener whose onClick ignores both the dialog and the button id and does nothing.
 */
package com.garlavo.notification.impl.airship.utils;

import android.content.DialogInterface;

final class AirshipNoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
