/*
 * Default binding for the subscription-required overlay. Setting clickHandler or subscribed
 * records a dirty bit and requests a rebind. On a full pass, executeBindings sets the fixed
 * localized texts and the sign-in click hook; whenever subscribed changes, it updates sign-in
 * visibility and the subscribe-now text. Clicks on sign-in go through a generated listener to
 * whichever clickHandler is current at click time.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.util.ViewUtil;

public class CompVideoNoSubscriptionBindingImpl extends CompVideoNoSubscriptionBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = null;

    /**
     * Generated listener with source id 1; it is attached to signIn and calls back into
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Bit 1 means clickHandler changed, bit 2 means subscribed changed, and bit 4 means a full
     * rebind. invalidateAll sets only bit 4, which still covers both the fixed texts and the views
     * that depend on subscribed.
     */
    private long dirtyFlags = -1L;

    public CompVideoNoSubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }

    private CompVideoNoSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order from mapBindings: 4 is sign-in, 2 is description, 1 is title, 3 is
        // subscribe-now and 0 is the root.
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[3]);
        signIn.setTag(null);
        description.setTag(null);
        title.setTag(null);
        subscribeNow.setTag(null);
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable ids 9 and 3 match the ids the two setters pass to notifyPropertyChanged; any
        // other id is rejected with false.
        if (9 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        } else if (3 == variableId) {
            setSubscribed((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets only bit 1, and executeBindings does no view work for it alone: the view keeps the
     * generated listener, which reads this field when clicked.
     */
    public void setClickHandler(@Nullable View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setSubscribed(@Nullable Boolean subscribed) {
        this.subscribed = subscribed;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsSnapshot;
        int signInVisibility = 0;
        boolean subscribedBoolean = false;

        synchronized (this) {
            dirtyFlagsSnapshot = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        View.OnClickListener clickHandler = this.clickHandler;
        Boolean subscribed = this.subscribed;
        // Both a subscribed change (bit 2) and a full rebind (bit 4) recompute visibility. A null
        // subscribed unboxes to false, so the sign-in link stays visible.
        if ((dirtyFlagsSnapshot & 6L) != 0L) {
            subscribedBoolean = ViewDataBinding.safeUnbox(subscribed);
            if ((dirtyFlagsSnapshot & 6L) != 0L) {
                if (subscribedBoolean) {
                    dirtyFlagsSnapshot |= 0x10L;
                } else {
                    dirtyFlagsSnapshot |= 0x8L;
                }
            }

            // Subscribed users get INVISIBLE (4) rather than GONE, so the sign-in view keeps its
            // space; everyone else gets VISIBLE (0).
            if (subscribedBoolean) {
                signInVisibility = 4;
            } else {
                signInVisibility = 0;
            }
        }
        // The fixed texts and the click hook are set only on a full rebind.
        if ((dirtyFlagsSnapshot & 4L) != 0L) {
            this.signIn.setOnClickListener(this.clickListener);
            ViewUtil.setTextSafe(this.signIn, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.more.signin"));
            TextViewBindingAdapter.setText(this.description, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.subscription.subrequired_description"));
            TextViewBindingAdapter.setText(this.title, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.subscription.subrequired_title"));
        }
        // Here the subscribe-now text depends on subscribed, unlike the sw640dp binding, which
        // sets one fixed localized label.
        if ((dirtyFlagsSnapshot & 6L) != 0L) {
            this.signIn.setVisibility(signInVisibility);
            ViewUtil.bindSubscriptionText(this.subscribeNow, subscribedBoolean);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because only one generated listener exists. With no handler set,
        // the click is ignored.
        View.OnClickListener callback = this.clickHandler;
        if ((callback != null ? 1 : 0) != 0) {
            callback.onClick(callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
