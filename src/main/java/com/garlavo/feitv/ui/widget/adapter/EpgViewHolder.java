/*
 * Draws one EPG row from a UIEpg. Data binding fills the row's content and click handler, while
 * this holder sets the selection background, the watching marker, the lock icon and whether the
 * row is enabled. EpgAdapter supplies the selected and showLockState flags on each bind.
 */
package com.garlavo.feitv.ui.widget.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.view.View;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLBaseViewHolder;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.ui.passiveview.OnEpgItemView;

public class EpgViewHolder extends NLBaseViewHolder {

    private View lockView;
    private View watchingView;
    private OnEpgItemView itemListener;

    public EpgViewHolder(View itemView, OnEpgItemView listener) {
        super(itemView);
        this.itemListener = listener;
        lockView = itemView.findViewById(R.id.lock);
        watchingView = itemView.findViewById(R.id.watching);
    }

    public void bind(UIEpg epg,boolean selected, boolean showLockState) {
        if(DeviceManager.getInstance().isTablet()){
            // The highlight is drawn only on tablets; on other devices, selection shows only
            // through the markers below.
            itemView.setBackgroundColor(selected ? Color.parseColor("#33888888"): Color.TRANSPARENT);
        }

        // Example: showLockState true, selected true and epg.isSelected() false make the marker
        // visible; any other combination hides it.
        watchingView.setVisibility(showLockState && selected && !epg.isSelected() ? View.VISIBLE : View.GONE);

        ViewDataBinding binding = DataBindingUtil.bind(itemView);
        // data binding variable ids
        binding.setVariable(3, epg);
        binding.setVariable(5, itemListener);
        binding.executePendingBindings();
        // An unavailable entry gives a disabled row.
        itemView.setEnabled(epg.isAvailable());
        // The lock shows for an available entry unless that entry is selected while showLockState
        // is true.
        lockView.setVisibility(!epg.isAvailable() || (selected && showLockState) ? View.GONE : View.VISIBLE);
    }
}
