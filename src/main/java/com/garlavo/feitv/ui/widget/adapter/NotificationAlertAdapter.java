/*
 * Shows UIAlert entries and picks each row's layout from the alert's own type. Type 0 gets the
 * empty-state layout with no callback, and any other type gets the normal alert layout wired to
 * NotificationFragmentCallBack. Both kinds of row are a NotificationAlertHolder filled by
 * bindAlert. setAlerts replaces the list whole, addAlerts rebuilds it from an Alert array, and
 * both redraw.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.model.UIAlert;
import com.garlavo.feitv.ui.viewholder.NotificationAlertHolder;
import com.garlavo.notification.bean.impl.Alert;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlertAdapter extends RecyclerView.Adapter  {

    private Context context;
    private NotificationFragmentCallBack callback;
    /**
     * Starts empty rather than null, so there are no rows before the first update.
     */
    private List<UIAlert> alerts = new ArrayList<>();

    public NotificationAlertAdapter(Context context, NotificationFragmentCallBack notificationFragmentCallBack) {
        this.context = context;
        this.callback = notificationFragmentCallBack;
    }

    @Override
    public int getItemViewType(int position) {
        // The alert's type drives both the view type and the layout, so an entry built with type 0
        // draws as the empty placeholder.
        return alerts == null ? super.getItemViewType(position) : alerts.get(position).getType();
    }

    public NotificationAlertHolder createAlertHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ?
                new NotificationAlertHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_notification_alert_empty, parent, false),null) :
                new NotificationAlertHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_notification_alert, parent, false),callback);
    }

    public void bindAlertHolder(NotificationAlertHolder holder, int position) {
        if (holder instanceof NotificationAlertHolder) {
            holder.bindAlert(alerts.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return alerts == null ? 0 : alerts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlertHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlertHolder((NotificationAlertHolder) holder, position);
    }

    public void setAlerts(List<UIAlert> alerts) {
        // The list is kept by reference, not copied, and null makes the list empty.
        this.alerts = alerts;
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends: the current entries are cleared, then each Alert is wrapped in
     * a UIAlert carrying the same type. Example: three alerts with type 0 give three rows in the
     * empty layout.
     */
    public void addAlerts(Alert[] alerts, int type) {
        // A null array keeps the current entries and sends no redraw.
        if(alerts == null){
            return;
        }
        // Recreates the list if setAlerts left it null, so that clear and add have a list to work
        // on.
        if (this.alerts == null) {
            this.alerts = new ArrayList<>();
        }
        this.alerts.clear();
        for(Alert alert : alerts){
            this.alerts.add(new UIAlert(alert,type));
        }
        this.notifyDataSetChanged();
    }
}
