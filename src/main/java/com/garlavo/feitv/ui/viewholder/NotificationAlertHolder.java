/*
 * Row holder that binds a UIAlert and a NotificationFragmentCallBack, and restores the alert's
 * switch state while the callback is detached.
 */
package com.garlavo.feitv.ui.viewholder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.model.UIAlert;

public class NotificationAlertHolder extends RecyclerView.ViewHolder  {
    private ViewDataBinding binding;
    private NotificationFragmentCallBack callback;
    SwitchCompat switchCompat;

    public NotificationAlertHolder(ViewDataBinding binding, NotificationFragmentCallBack callback) {
        super(binding.getRoot());
        // Looked up once per holder; it is null if the layout has no switch_compat, and then
        // setChecked is skipped.
        switchCompat = (SwitchCompat)binding.getRoot().findViewById(R.id.switch_compat);
        this.binding = binding;
        this.callback = callback;
    }

    public void bindAlert(UIAlert alert) {
        // detach the callback while the switch state is restored
        binding.setVariable(2, null);
        // Flushes the null now, so the setChecked below runs while slot 2 holds no callback.
        binding.executePendingBindings();
        if (switchCompat != null) switchCompat.setChecked(alert.isSwitchOn());
        binding.setVariable(1, alert);
        binding.setVariable(2, callback);
        binding.executePendingBindings();
    }
}
