/*
 * Abstract base for the dynamic-lead item bindings. It holds the bound UIDynamicLead in mItem and
 * leaves setItem to the concrete classes, which find the views and write them.
 */
package com.garlavo.feitv.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.ui.model.UIDynamicLead;

public abstract class ItemHomeDlBinding extends ViewDataBinding {
    protected UIDynamicLead mItem;

    protected ItemHomeDlBinding(@Nullable android.databinding.DataBindingComponent bindingComponent,
            @Nullable View root,
                  int localFieldCount) {
        super(bindingComponent, root, localFieldCount
         );
    }

    public abstract void setItem(@Nullable UIDynamicLead item);
}
