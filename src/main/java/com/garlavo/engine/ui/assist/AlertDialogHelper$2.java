/*
 * Forwards every click, whatever button it came from, to the helper's negative-click handler;
 * helper must be set before a click arrives.
 */
package com.garlavo.engine.ui.assist;

import android.content.DialogInterface;

class AlertDialogHelper$2
  implements DialogInterface.OnClickListener
{
  AlertDialogHelper helper;
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.helper.onNegativeClick(dialog);
  }
}
