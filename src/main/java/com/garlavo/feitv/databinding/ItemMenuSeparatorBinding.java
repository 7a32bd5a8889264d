/*
 * Shows the title of a UIMenu in a single TextView inside a LinearLayout, with no click handling.
 * setMenu stores the value, sets dirty bit 0x1 and asks for a rebind, and invalidateAll sets bit
 * 0x2. executeBindings takes and clears both bits under the lock and writes the title when either
 * bit is set.
 */
package com.garlavo.feitv.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.ui.model.UIMenu;

public class ItemMenuSeparatorBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    private final android.widget.LinearLayout container;
    // variables
    @Nullable
    private UIMenu menu;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemMenuSeparatorBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots are mapped: index 0 is the container and 1 the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = ((android.widget.LinearLayout) bindings[0]);
        this.container.setTag(null);
        this.title = ((android.widget.TextView) bindings[1]);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Because the flags start at -1, hasPendingBindings is true from construction. This
            // narrows them to the refresh bit, so the first pass writes the title even if setMenu
            // is never called.
            mDirtyFlags = 0x2L;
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
        // Id 10 is the only variable this layout accepts, and any other id returns false.
        if (10 == variableId) {
            setMenu((UIMenu) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMenu(@Nullable UIMenu menu) {
        this.menu = menu;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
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
            // Reading and clearing in one locked step keeps a setMenu call made during the pass
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // menu
        UIMenu menu = this.menu;
        // menu.getTitle()
        String menuGetTitle = null;

        // Mask 0x3 covers a menu change or a full refresh. A null menu leaves the title null,
        // which clears the TextView instead of keeping an earlier item's text.
        if ((dirtyFlags & 0x3L) != 0 && menu != null) {
            menuGetTitle = menu.getTitle();
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.title, menuGetTitle);
        }
    }
}
