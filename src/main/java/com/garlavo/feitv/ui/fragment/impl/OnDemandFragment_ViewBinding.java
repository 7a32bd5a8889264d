/*
 * Butter Knife view binding for OnDemandFragment. The constructor assigns the main_content
 * RecyclerView from the source view to mRecyclerView, failing if it is missing or of another type.
 * unbind clears the field and throws IllegalStateException if it is called a second time.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class OnDemandFragment_ViewBinding implements Unbinder {
    private OnDemandFragment target;

    @UiThread
    public OnDemandFragment_ViewBinding(OnDemandFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        OnDemandFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
