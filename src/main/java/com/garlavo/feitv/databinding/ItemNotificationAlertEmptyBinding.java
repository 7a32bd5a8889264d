/*
 * Holds a NotificationFragmentCallBack and a UIAlert for a row made of a single FrameLayout, but
 * no view reads either value. The setters only store the fields: they set no dirty bit and ask for
 * no rebind. executeBindings only clears the pending bits, so after the first pass
 * hasPendingBindings returns false until invalidateAll runs again.
 */
package com.garlavo.feitv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.ui.fragment.callback.NotificationFragmentCallBack;
import com.garlavo.feitv.ui.model.UIAlert;

public class ItemNotificationAlertEmptyBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout root;
    // variables
    @Nullable
    private NotificationFragmentCallBack callback;
    @Nullable
    private UIAlert alert;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemNotificationAlertEmptyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A single slot is mapped: index 0, the FrameLayout root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.root = ((android.widget.FrameLayout) bindings[0]);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the only bit set after construction, because the setters never touch the
            // flags.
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
        // Ids 2 and 1 are still accepted and reported as set, so a caller that binds the same
        // variables as the full alert row also gets true here.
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
        // No rebind follows, because nothing in the layout depends on this value.
        this.callback = callback;
    }

    public void setAlert(@Nullable UIAlert alert) {
        // As with the callback, the stored alert triggers no view change.
        this.alert = alert;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock is the only effect of a rebind pass in this layout.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
