/*
 * Host contract for alert list events: an alert clicked, an alert's switch toggled to a new state,
 * and the current index changing.
 */
package com.garlavo.feitv.ui.fragment.callback;

import android.widget.CompoundButton;

import com.garlavo.feitv.ui.model.UIAlert;

public interface NotificationFragmentCallBack {

    void onAlertClicked(UIAlert alert);

    void onAlertToggled(CompoundButton switchButton, UIAlert alert, boolean isChecked);

    void onAlertIndexChanged(final int index);
}
