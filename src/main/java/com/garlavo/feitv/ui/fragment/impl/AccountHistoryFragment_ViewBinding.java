/*
 * Binds the single RecyclerView of AccountHistoryFragment from the given view and clears it again
 * on unbind.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class AccountHistoryFragment_ViewBinding implements Unbinder {
    private AccountHistoryFragment target;

    @UiThread
    public AccountHistoryFragment_ViewBinding(AccountHistoryFragment target, View source) {
        this.target = target;

        // Throws when recycler_view is absent or is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountHistoryFragment target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
