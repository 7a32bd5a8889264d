/*
 * Builds and shows the app's dialogs and its toast. The message and session-timeout dialogs are
 * non-cancelable alerts with localized button text. The event alert dialog inflates a custom
 * layout holding a list of alerts and reports the user's choice through
 * `EventAlarmDialogCallBack`. `showToast` places a custom toast just below the action bar.
 */
package com.garlavo.feitv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.listener.EventAlarmDialogCallBack;
import com.garlavo.feitv.ui.widget.adapter.NotificationAlertAdapter;
import com.garlavo.notification.bean.impl.Alert;
import com.urbanairship.UAirship;

public class DialogUtil {

    public static void showMessageDialog(Context context, String message) {
        // The default OK action only dismisses the dialog, and the null negative listener means no
        // Cancel button is added.
        showMessageDialog(context, message, (dialog, which) -> dialog.dismiss(), null);
    }

    public static void showMessageDialog(Context context, String message,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // With cancel disabled, back presses and outside taps do nothing, so the dialog closes
        // only through its buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.ok"), positiveListener);
        if (negativeListener != null) {
            builder.setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.cancel"), negativeListener);
        }
        builder.create().show();
    }

    /**
     * The dialog is returned already shown, so the caller can keep it and dismiss it later.
     */
    public static AlertDialog showSessionTimeoutDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.sessiontimeout"))
                .setCancelable(false)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.ok"), listener);
        return alertDialogBuilder.show();
    }

    /**
     * Show the event alert dialog
     *
     * @param context              the parent context
     * @param alerts               the alerts
     * @param isAlarmOn            the game alarm on or off.
     * @param callBack             the callback for click item.
     * @param eventAlarmDialogCallBack the respond after the dialog dismiss.
     */
    public static void showEventAlertDialog(Context context, Alert[] alerts, boolean isAlarmOn, NotificationFragmentCallBack callBack, EventAlarmDialogCallBack eventAlarmDialogCallBack) {
        // With null alerts nothing is shown and no callback runs. An empty array still opens the
        // dialog.
        if (alerts == null) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its root size is not taken from XML. The
        // width is set on the window after showing instead.
        View eventAlertDialogLayout = layoutInflater.inflate(R.layout.comp_game_alert_dialog, null);
        TextView buttonSave = (TextView) eventAlertDialogLayout.findViewById(R.id.dialog_button_save);
        buttonSave.setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.alert.game.dialog.ok"));
        TextView title = (TextView) eventAlertDialogLayout.findViewById(R.id.dialog_title);
        title.setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.alert.game.dialog.title"));
        View buttonCancel = eventAlertDialogLayout.findViewById(R.id.dialog_button_cancel);
        RecyclerView alerts_recyclerView = (RecyclerView) eventAlertDialogLayout.findViewById(R.id.alerts_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        alerts_recyclerView.setLayoutManager(linearLayoutManager);
        NotificationAlertAdapter adapter = new NotificationAlertAdapter(context, callBack);
        alerts_recyclerView.setAdapter(adapter);
        adapter.addAlerts(alerts, 3);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.EventAlertDialog);
        alertDialogBuilder.setView(eventAlertDialogLayout);
        alertDialogBuilder.setCancelable(false);
        // The dialog is created before the button listeners are set, because the lambdas below
        // need it to dismiss it.
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Cancel reports the `isAlarmOn` value passed in, so the caller can restore the earlier
        // state. Save reports the same alerts array that was given to the adapter.
        buttonCancel.setOnClickListener(v -> onAlertCancelClicked(alertDialog, eventAlarmDialogCallBack, isAlarmOn, v));
        buttonSave.setOnClickListener(v -> onAlertSaveClicked(alertDialog, eventAlarmDialogCallBack, alerts, v));

        alertDialog.show();
        // The window width comes from the event_alert_dialog_width dimension, truncated to whole
        // pixels, while the height wraps the content.
        alertDialog.getWindow().setLayout(
                (int) context.getResources().getDimension(R.dimen.event_alert_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both button handlers dismiss first and then notify. A null callback just closes the dialog.
     */
    private static void onAlertCancelClicked(AlertDialog alertDialog, EventAlarmDialogCallBack eventAlarmDialogCallBack, boolean isAlarmOn, View v) {
        alertDialog.dismiss();
        if (eventAlarmDialogCallBack != null) {
            eventAlarmDialogCallBack.onAlarmStateChanged(isAlarmOn);
        }
    }

    private static void onAlertSaveClicked(AlertDialog alertDialog, EventAlarmDialogCallBack eventAlarmDialogCallBack, Alert[] alerts, View v) {
        alertDialog.dismiss();
        if (eventAlarmDialogCallBack != null) {
            eventAlarmDialogCallBack.onAlertsChanged(alerts);
        }
    }

    public static void showToast(Activity activity, String msg) {
        // The toast itself uses the application context from UAirship, while its view is inflated
        // with the activity so it uses the activity's theme.
        Toast toast = new Toast(UAirship.getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) activity.findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.message);
        // The message width is set to the full screen width in pixels, so the text spans the
        // display.
        text.getLayoutParams().width = activity.getResources().getDisplayMetrics().widthPixels;
        text.setText(msg);

        // The y offset pushes the toast just below the action bar. It is 0 when the theme defines
        // no action bar size.
        toast.setGravity(Gravity.TOP, 0, getActionBarHeight(activity));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's `actionBarSize` attribute to pixels; for example, 56dp at density
        // 3.0 gives 168 px.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }
}
