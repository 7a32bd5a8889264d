/*
 * Binds a UIAlert to a notification row and sends three user actions to a
 * NotificationFragmentCallBack. The alert's three kinds, regular, switch and game, decide which of
 * the indicator, toggle and icon are shown. A game alert also changes the title colour and the row
 * background. The setters set bit 0x1 for the callback or 0x2 for the alert and ask for a rebind,
 * and invalidateAll sets 0x4. executeBindings updates views only under mask 0x6, so a new callback
 * never changes any view, and the listener stubs read both fields when an event fires.
 */
package com.garlavo.feitv.databinding;

import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.model.UIAlert;

public class ItemNotificationAlertBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnCheckedChangeListener.Listener, android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // operation_content has an id but no bound value, and index 5 places it in the mapped
        // array so it can be exposed as content.
        sViewsWithIds.put(R.id.operation_content, 5);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout content;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.ImageView indicator;
    @NonNull
    private final android.widget.RelativeLayout root;
    @NonNull
    public final android.support.v7.widget.SwitchCompat toggle;
    @NonNull
    public final android.widget.TextView title;
    // variables
    @Nullable
    private NotificationFragmentCallBack callback;
    @Nullable
    private UIAlert alert;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener dismissListener;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener checkedListener;
    @Nullable
    private final android.view.View.OnClickListener clickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemNotificationAlertBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots are mapped: 0 root, 1 title, 2 toggle, 3 indicator, 4 icon, and 5 the content
        // frame, which keeps its tag because nothing is bound to it.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.icon = ((android.widget.ImageView) bindings[4]);
        this.icon.setTag(null);
        this.root = ((android.widget.RelativeLayout) bindings[0]);
        this.root.setTag(null);
        this.title = ((android.widget.TextView) bindings[1]);
        this.title.setTag(null);
        this.content = ((android.widget.FrameLayout) bindings[5]);
        this.indicator = ((android.widget.ImageView) bindings[3]);
        this.indicator.setTag(null);
        this.toggle = ((android.support.v7.widget.SwitchCompat) bindings[2]);
        this.toggle.setTag(null);
        setRootTag(root);
        // listeners
        dismissListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        checkedListener = new android.databinding.generated.callback.OnCheckedChangeListener(this, 2);
        clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 maps to the callback and id 1 to the alert. Unknown ids return false, and a wrong
        // type for a known id throws ClassCastException.
        if (2 == variableId) {
            setCallback((NotificationFragmentCallBack) variable);
        }
        else if (1 == variableId) {
            setAlert((UIAlert) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCallback(@Nullable NotificationFragmentCallBack callback) {
        this.callback = callback;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setAlert(@Nullable UIAlert alert) {
        this.alert = alert;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together under the lock keeps any setter call made
            // during this pass for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // callback
        NotificationFragmentCallBack callback = this.callback;
        // alert
        UIAlert alert = this.alert;
        // This is nonzero only when the alert changed or a full refresh is pending, and every
        // value derived from the alert is computed only in that case.
        long alertDirtyFlags = dirtyFlags & 0x6L;
        int iconVisibility = 0;
        String alertGetTitle;
        int rootBackgroundColor;
        int indicatorVisibility;
        int toggleVisibility;
        int titleTextColor;

        if (alertDirtyFlags != 0) {
            boolean alertGame;
            boolean alertRegular;
            boolean alertSwitch;
            // A null alert counts as none of the three kinds and has a null title. So the icon,
            // indicator and toggle all become GONE, the title is cleared, the text colour is
            // common_alert_title and the background is common_white.
            if (alert != null) {
                alertRegular = alert.isRegularAlert();
                alertSwitch = alert.isSwitchAlert();
                alertGetTitle = alert.getTitle();
                alertGame = alert.isGameAlert();
            }
            else {
                alertGetTitle = null;
                alertGame = false;
                alertRegular = false;
                alertSwitch = false;
            }
            if (alertDirtyFlags != 0) {
                if (alertRegular) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (alertSwitch) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (alertGame) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }
            // The three kinds are tested separately, so an alert that reports more than one shows
            // every matching control. For example, if regular and switch are both true, the
            // indicator and the toggle are both VISIBLE.
            indicatorVisibility = alertRegular ? android.view.View.VISIBLE : android.view.View.GONE;
            toggleVisibility = alertSwitch ? android.view.View.VISIBLE : android.view.View.GONE;
            iconVisibility = alertGame ? android.view.View.VISIBLE : android.view.View.GONE;
            // For example, a game alert gets common_purple text and a common_transparent
            // background, and any other alert gets common_alert_title text and a common_white
            // background.
            titleTextColor = alertGame
                    ? getColorFromResource(this.title, R.color.common_purple)
                    : getColorFromResource(this.title, R.color.common_alert_title);
            if ((dirtyFlags & 0x6L) != 0) {
                if (!alertGame) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            rootBackgroundColor = !alertGame
                    ? getColorFromResource(this.root, R.color.common_white)
                    : getColorFromResource(this.root, R.color.common_transparent);
        }
        else {
            // These zeros never reach the views, because the write block below needs the same 0x6
            // mask that was false here.
            alertGetTitle = null;
            rootBackgroundColor = 0;
            indicatorVisibility = 0;
            toggleVisibility = 0;
            titleTextColor = 0;
        }

        // The three listener objects never change, so they are attached once, on the full refresh
        // the constructor requests.
        if ((dirtyFlags & 0x4L) != 0) {
            this.icon.setOnClickListener(dismissListener);
            this.root.setOnClickListener(clickListener);
            this.toggle.setOnCheckedChangeListener(checkedListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.icon.setVisibility(iconVisibility);
            // The resolved colour int is wrapped in a drawable before it is set as the background.
            ViewBindingAdapter.setBackground(this.root, Converters.convertColorToDrawable(rootBackgroundColor));
            TextViewBindingAdapter.setText(this.title, alertGetTitle);
            this.title.setTextColor(titleTextColor);
            this.indicator.setVisibility(indicatorVisibility);
            this.toggle.setVisibility(toggleVisibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // alert
        UIAlert alert = this.alert;
        // callback
        NotificationFragmentCallBack callback = this.callback;

        // Only the callback is checked. The alert is passed even when it is null, together with
        // the toggle view and its new checked state.
        if (callback != null) {
            callback.onAlertToggled(callbackArg_0, alert, callbackArg_1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // alert
                UIAlert alert = this.alert;
                // callback
                NotificationFragmentCallBack callback = this.callback;

                // A root click needs both fields and reports only the alert's type.
                if (callback != null && alert != null) {
                    callback.onAlertIndexChanged(alert.getType());
                }
                break;
            }
            case 3: {
                // alert
                UIAlert alert = this.alert;
                // callback
                NotificationFragmentCallBack callback = this.callback;

                // An icon click passes the alert even when it is null, and only a missing callback
                // drops the event.
                if (callback != null) {
                    callback.onAlertClicked(alert);
                }
                break;
            }
        }
    }
}
