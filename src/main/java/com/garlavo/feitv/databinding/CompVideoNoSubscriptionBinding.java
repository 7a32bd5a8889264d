/*
 * Shared base for the subscription-required overlay bindings. It holds the sign-in, description,
 * title and subscribe-now text views and the two bound variables, a click handler and a nullable
 * subscribed flag. Each layout-specific subclass reads these in its own executeBindings.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public abstract class CompVideoNoSubscriptionBinding extends ViewDataBinding {
    @NonNull public final TextView signIn;
    @NonNull public final TextView description;
    @NonNull public final TextView title;
    @NonNull public final TextView subscribeNow;
    protected View.OnClickListener clickHandler;
    /**
     * Both subclasses treat a null value as not subscribed.
     */
    protected Boolean subscribed;

    protected CompVideoNoSubscriptionBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount,
        TextView signIn, TextView description, TextView title, TextView subscribeNow
    ) {
        super(bindingComponent, root, localFieldCount);
        this.signIn = signIn;
        this.description = description;
        this.title = title;
        this.subscribeNow = subscribeNow;
    }
}
