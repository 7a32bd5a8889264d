/*
 * Binds one menu row to a UIMenu and an OnMenuClickListener. setMenu and setListener store the
 * value, set bit 0x1 or 0x2 in mDirtyFlags and request a rebind. executeBindings writes the title
 * and subscription target and attaches the row click callback along with the menu's clickable
 * flag. A click reaches _internalCallbackOnClick, which hands menu.getMenu() to the listener only
 * when both are set. Unlike the item bindings, this class extends ViewDataBinding directly and
 * maps its views inside its single constructor.
 */
package com.garlavo.feitv.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemMenuBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private com.garlavo.feitv.ui.model.UIMenu mMenu;
    @Nullable
    private com.garlavo.feitv.ui.listener.OnMenuClickListener mListener;

    private long mDirtyFlags = -1L;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    private final LinearLayout container;

    public ItemMenuBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);
        // mapBindings runs after super here and fills three slots: 0 container, 1 subtitle, 2
        // title.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[1];
        this.subtitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Leaves the flags at 0x4, so the first pass covers every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 routes to setMenu and 9 to setListener; any other id returns false.
        if (10 == variableId) {
            setMenu((com.garlavo.feitv.ui.model.UIMenu) variable);
        }
        else if (9 == variableId) {
            setListener((com.garlavo.feitv.ui.listener.OnMenuClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenu(@Nullable com.garlavo.feitv.ui.model.UIMenu Menu) {
        this.mMenu = Menu;
        synchronized(this) {
            // 0x1 falls inside the 0x5 mask, so the texts and click wiring are redone on the next
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setListener(@Nullable com.garlavo.feitv.ui.listener.OnMenuClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The pass that 0x2 starts matches no branch; the listener is read only at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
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
            // Taking and clearing the flags under the lock keeps bits set by concurrent setters
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String menuSubscriptionTarget = null;
        boolean menuClickable = false;
        java.lang.String menuTitle = null;
        com.garlavo.feitv.ui.model.UIMenu menu = mMenu;
        com.garlavo.feitv.ui.listener.OnMenuClickListener listener = mListener;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null menu, clickable stays false and both texts become null.
            if (menu != null) {
                // read menu.subscriptionTarget
                menuSubscriptionTarget = menu.getSubscriptionTarget();
                // read menu.clickable
                menuClickable = menu.isClickable();
                // read menu.title
                menuTitle = menu.getTitle();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs under 0x5, not just 0x4, because the clickable flag depends on the menu.
            // setOnClick attaches the callback and then sets the container's clickable state from
            // menuClickable, so a false value stops the row from taking clicks.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.container, mCallback1, menuClickable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, menuTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, menuSubscriptionTarget);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.feitv.ui.listener.OnMenuClickListener listener = mListener;
        // menu
        com.garlavo.feitv.ui.model.UIMenu menu = mMenu;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // menu != null
        boolean menuJavaLangObjectNull = false;



        // The menu is checked before the listener; either one being null makes the click do
        // nothing.
        menuJavaLangObjectNull = (menu) != (null);
        if (menuJavaLangObjectNull) {

            listenerJavaLangObjectNull = (listener) != (null);
            if (listenerJavaLangObjectNull) {




                // The listener receives menu.getMenu(), not the UIMenu itself.
                listener.onMenuClick(menu.getMenu());
            }
        }
    }
}
