/*
 * Shows the stored push alerts as a vertical list. onAttach fetches the host's notification
 * callback, and initAlertList passes it to the adapter. onViewCreated then sets up the recycler
 * and fills it once from PushNotificationManager.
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
import com.garlavo.feitv.ui.widget.adapter.NotificationAlertAdapter;
import com.garlavo.notification.bean.impl.Alert;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlertsFragment extends FEITVBaseFragment{

    @BindView(R.id.notification_alerts_recycler) RecyclerView mNotificationAlertsRecycler;

    private NotificationAlertAdapter alertAdapter;
    /**
     * Set in onAttach, before onViewCreated runs, so the adapter created in initAlertList receives
     * the host's callback.
     */
    private NotificationFragmentCallBack callback;

    public static NotificationAlertsFragment newInstance(){
        NotificationAlertsFragment fragment = new NotificationAlertsFragment();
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
    }

    /**
     * Needs the bound recycler view to be present; the divider decoration is constructed with 1
     * here.
     */
    public void initAlertList() {
        mNotificationAlertsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        alertAdapter = new NotificationAlertAdapter(getActivity(), callback);
        mNotificationAlertsRecycler.setAdapter(alertAdapter);
        mNotificationAlertsRecycler.addItemDecoration(new NLRecyclerViewDivider(1));
    }

    /**
     * Each stored alert becomes a row built with 3, followed by one final row built with 1 from an
     * alert holding the localized single-event-alerts string. For example, 2 stored alerts give 3
     * rows, and no alerts still give the one trailing row.
     */
    public void loadAlerts() {
        Alert[] alerts = PushNotificationManager.getInstance().getAlerts();
        List<UIAlert> list = new ArrayList<>();
        for (Alert alert : alerts) {
            list.add(new UIAlert(alert, 3));
        }

        list.add(new UIAlert(new Alert("","", ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.alert.single.event.alerts"), null),1));

        // Replaces the adapter's rows with the whole list in one call.
        alertAdapter.setAlerts(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
