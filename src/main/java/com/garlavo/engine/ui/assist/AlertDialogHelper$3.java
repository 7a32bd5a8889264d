/*
 * On dialog cancel, passes the stored confirmed and canceled flags to the helper's dispatchResult,
 * which picks the handler to run.
 */
package com.garlavo.engine.ui.assist;

import android.content.DialogInterface;

class AlertDialogHelper$3
  implements DialogInterface.OnCancelListener
{
  boolean confirmed;
  boolean canceled;
  AlertDialogHelper helper;
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.helper.dispatchResult(dialog, this.confirmed, this.canceled);
  }
}
