/*
 * Lists alerts grouped by game notification and keeps the list current. onViewCreated builds the
 * recycler and adapter, loads once, then registers as an event alert listener so that each
 * onAlertChanged rebuilds the list; onDestroyView unregisters. For each game, the rows from
 * PushNotificationManager are a blank spacer, a row from the game's first alert, and then every
 * alert of that game. When no game has alerts, the adapter is emptied and a localized empty
 * message is shown through the loading helper.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.pushnotification.PushNotificationManager;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.model.UIAlert;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.ui.widget.adapter.NotificationAlertAdapter;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationSingleAlertFragment extends FEITVBaseFragment  implements PushNotificationManager.EventAlertChangeListener{

    @BindView(R.id.notification_alerts_recycler) RecyclerView mNotificationAlertsRecycler;

    private NotificationAlertAdapter alertAdapter;
    private NotificationFragmentCallBack callback;
    /**
     * Created in initAlertList; loadAlerts uses it to show the empty message.
     */
    private LoadingViewHelper loadingHelper;

    public static NotificationSingleAlertFragment newInstance(){
        NotificationSingleAlertFragment fragment = new NotificationSingleAlertFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_alert, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getComponent(NotificationFragmentCallBack.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAlertList();
        loadAlerts();
        // Registered after the first load, so the first onAlertChanged rebuilds a list that
        // already exists.
        PushNotificationManager.getInstance().addListener(this);
    }

    public void initAlertList() {
        loadingHelper = new LoadingViewHelper(this);
        mNotificationAlertsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        alertAdapter = new NotificationAlertAdapter(getActivity(), callback);
        mNotificationAlertsRecycler.setAdapter(alertAdapter);
        // Uses the same layout as the plain alerts list, but the divider here is constructed with
        // 2.
        mNotificationAlertsRecycler.addItemDecoration(new NLRecyclerViewDivider(2));
    }

    public void loadAlerts() {
        GameNotification[] notifications = PushNotificationManager.getInstance().getGameNotifications();
        List<UIAlert> list = new ArrayList<>();
        Alert[] alerts;
        for (GameNotification notification : notifications) {
            alerts = PushNotificationManager.getInstance().getAlerts(notification.getNotificationId());
            // A game is skipped entirely when its alert array is null or empty. Each game that
            // passes adds a blank row, a row built from alerts[0], then one row for each alert.
            // For example, a game with 2 alerts gives 4 rows.
            if (alerts != null && alerts.length > 0){
                /*empty row before each game's group*/
                list.add(new UIAlert( null,  null,0));
                // The row built with 2 reuses the first alert, and that same alert appears again
                // as a row built with 3 in the loop below.
                list.add(new UIAlert(alerts[0], notification,2));
                for (Alert alert : alerts) {
                    list.add(new UIAlert(alert, notification,3));
                }
            }

        }

        // An empty list means no game had alerts. The adapter is given a new empty list, so it
        // holds none of the earlier rows, and the message is shown.
        if (list.size() == 0){
            alertAdapter.setAlerts(new ArrayList<>());
            loadingHelper.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.alert.game.tag.empty"));
            return;
        }
        alertAdapter.setAlerts(list);
    }

    @Override
    public void onDestroyView() {
        // Pairs with addListener in onViewCreated, so alert changes stop calling loadAlerts once
        // the view is gone.
        PushNotificationManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onAlertChanged() {
        loadAlerts();
    }
}
