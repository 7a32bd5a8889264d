/*
 * Dialog click listener that cancels the dialog, whichever button was pressed.
 */
package com.garlavo.app.core.util;

import android.content.DialogInterface;

final class NLAppCoreUtil$1 implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
