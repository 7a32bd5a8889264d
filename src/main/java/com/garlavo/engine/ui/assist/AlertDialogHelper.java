/*
 * Base for dialog result handling: subclasses override the positive and negative handlers, which
 * default to doing nothing, and dispatchResult routes a closing dialog to one of them.
 */
package com.garlavo.engine.ui.assist;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

public abstract class AlertDialogHelper {

    public void dispatchResult(@NonNull final DialogInterface dialog,
                               boolean confirmed,
                               boolean canceled) {
        // Cancel wins over confirm: with both flags true only the negative handler runs, and with
        // both false neither runs.
        if (canceled) {
            onNegativeClick(dialog);
        } else if (confirmed) {
            onPositiveClick(dialog);
        }
    }

    public void onPositiveClick(@NonNull final DialogInterface dialog) {
        // do nothing
    }

    public void onNegativeClick(@NonNull final DialogInterface dialog) {
    }

}
