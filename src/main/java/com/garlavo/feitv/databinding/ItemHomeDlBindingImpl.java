/*
 * Shows a UIDynamicLead in a LinearLayout row: an image view gets its image URL, one TextView its
 * title and another its description. setItem stores the item, sets bit 0x1 under the lock and
 * requests a rebind. executeBindings takes and clears the bits and writes all three views when the
 * item bit or the full-rebind bit is set. The item itself is not observed, so changes inside it
 * show only after setItem or invalidateAll is called again.
 */
package com.garlavo.feitv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ItemHomeDlBindingImpl extends ItemHomeDlBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.garlavo.android.nlwidgetkit.imageview.NLImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    /**
     * Bits are 0x1 for the item and 0x2 for a full rebind. The initial -1 keeps everything dirty
     * until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public ItemHomeDlBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: the root at 0, the image at 1, the title at 2 and the description
        // at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemHomeDlBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls within the 0x3 mask, so the next pass writes all views even if no item
                // has been set.
                mDirtyFlags = 0x2L;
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
        // Any other id returns false and leaves the binding unchanged.
        if (4 == variableId) {
            setItem((com.garlavo.feitv.ui.model.UIDynamicLead) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garlavo.feitv.ui.model.UIDynamicLead item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (the constructor passes a
        // count of 0), so no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setItem call made during this
            // pass schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.feitv.ui.model.UIDynamicLead item = mItem;
        java.lang.String itemTitle = null;
        java.lang.String itemImage = null;
        java.lang.String itemBodyCopy = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item all three values stay null, so both texts are cleared and the
                // image binder receives a null URL.
                if (item != null) {
                    // read item.description
                    itemBodyCopy = item.getDescription();
                    // read item.imageUrl
                    itemImage = item.getImageUrl();
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The image URL goes through the app's ViewUtil binder with its flag set to true,
            // while the texts go through the library's TextView adapter.
            com.garlavo.feitv.util.ViewUtil.bindImageUrlWithFlag(this.mboundView1, itemImage, true);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemBodyCopy);
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
