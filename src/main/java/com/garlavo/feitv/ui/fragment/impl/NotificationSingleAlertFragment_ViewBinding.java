/*
 * Butter Knife view binding for NotificationSingleAlertFragment. The constructor finds
 * notification_alerts_recycler under the source view and stores it in the fragment's field,
 * failing if the view is missing or has the wrong type. unbind nulls that field, and a second call
 * throws IllegalStateException because target has already been cleared.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class NotificationSingleAlertFragment_ViewBinding implements Unbinder {
    private NotificationSingleAlertFragment target;

    @UiThread
    public NotificationSingleAlertFragment_ViewBinding(NotificationSingleAlertFragment target, View source) {
        this.target = target;

        target.mNotificationAlertsRecycler = Utils.findRequiredViewAsType(source, R.id.notification_alerts_recycler, "field 'mNotificationAlertsRecycler'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NotificationSingleAlertFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNotificationAlertsRecycler = null;
    }
}
