/*
 * Binds OnDemandCategoryActivity's title spinner field to its view by id, failing if it is missing
 * or not a Spinner. unbind nulls that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class OnDemandCategoryActivity_ViewBinding implements Unbinder {
    private OnDemandCategoryActivity target;

    @UiThread
    public OnDemandCategoryActivity_ViewBinding(OnDemandCategoryActivity target, View source) {
        this.target = target;
        target.titleSpinner = Utils.findRequiredViewAsType(source, R.id.titleSpinner, "field 'titleSpinner'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnDemandCategoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleSpinner = null;
    }
}
