/*
 * Shows the notification alert settings. It opens with the alerts list fragment under a localized
 * title, and switches to the single-event alerts fragment when index 1 is chosen. Alert toggles
 * and game-notification clicks from the fragments are passed to the PushNotificationManager
 * singleton, and the toolbar icon is shown as an arrow.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.pushnotification.PushNotificationManager;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.fragment.impl.NotificationAlertsFragment;
import com.garlavo.feitv.ui.fragment.impl.NotificationSingleAlertFragment;
import com.garlavo.feitv.ui.model.UIAlert;
import com.garlavo.feitv.util.DialogUtil;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;

public class NotificationAlertActivity extends FEITVBaseActivity implements NotificationFragmentCallBack {

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_alert);
        pushFragment(NotificationAlertsFragment.newInstance(), ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.more.alert"));
    }

    @Override
    public void onAlertIndexChanged(int index) {
        // Only index 1 acts; any other index leaves the current fragment in place.
        if(index == 1) {
            NLTPage.clickSingleEventAlerts();
            // Replaces the current fragment instead of pushing a new one.
            replaceFragment(NotificationSingleAlertFragment.newInstance(), ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.alert.single.event.alerts"));
        }
    }

    @Override
    public void onAlertToggled(CompoundButton buttonView, UIAlert uiAlert, boolean isChecked) {
        final Alert alert = uiAlert.getAlert();
        // Entries without an Alert are ignored, so toggling them changes no push settings.
        if (alert != null) {
            PushNotificationManager.getInstance().setAlertSwitch(alert, isChecked);
        }
    }

    @Override
    public void onAlertClicked(UIAlert uiAlert) {
        final GameNotification gameNotification = uiAlert.getGameNotification();
        if(gameNotification != null) {
            PushNotificationManager.getInstance().removeGameNotification(gameNotification);
        }
        // The removal message is shown even when the entry has no game notification and nothing
        // was removed.
        DialogUtil.showMessageDialog(this, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.alert.game.removetag"));
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }
}
