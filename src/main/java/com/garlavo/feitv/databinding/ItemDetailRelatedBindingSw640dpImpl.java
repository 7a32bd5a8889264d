/*
 * Binds a UIDetailItem and an OnProgramClickListener to a row made of a LinearLayout root, a title
 * TextView and an image view, and passes row clicks to the listener. Each setter stores its value,
 * sets a dirty bit under the object lock and requests a rebind. executeBindings then takes and
 * clears the bits, writes the item's name to the title and makes the row clickable only for
 * playable items. Clicks read the listener and item when they happen, so replacing the listener
 * needs no view update.
 */
package com.garlavo.feitv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;

public class ItemDetailRelatedBindingSw640dpImpl extends ItemDetailRelatedBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the picture view is found by its id, and it goes into slot 2 of the bindings array;
        // slots 0 and 1 come from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.picture_video_detail, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The single callback, with source id 1, forwards to _internalCallbackOnClick, so the sourceId
     * there is never checked.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bits are 0x1 for the listener, 0x2 for the item and 0x4 for a full rebind. Starting at -1
     * marks everything dirty until the first binding pass clears it.
     */
    private long mDirtyFlags = -1L;

    public ItemDetailRelatedBindingSw640dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the slot count: the root at 0, the title at 1 and the picture at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemDetailRelatedBindingSw640dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned here, not ORed, and 0x4 lies inside the 0x6 mask in
                // executeBindings, so the next pass rewrites every view.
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
        // Any other id returns false, so the caller learns that the variable is not part of this
        // layout.
        if (9 == variableId) {
            setProgramClickListener((com.garlavo.feitv.ui.listener.OnProgramClickListener) variable);
        }
        else if (12 == variableId) {
            setItem((com.garlavo.feitv.ui.model.UIDetailItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgramClickListener(@Nullable com.garlavo.feitv.ui.listener.OnProgramClickListener programClickListener) {
        this.mProgramClickListener = programClickListener;
        synchronized(this) {
            // 0x1 lies outside the 0x6 mask, so this rebind changes no view. The new listener
            // still takes effect because clicks read mProgramClickListener directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.garlavo.feitv.ui.model.UIDetailItem item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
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
            // The flags are taken and reset under the lock, so a setter called during the pass
            // marks its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.feitv.ui.listener.OnProgramClickListener programClickListener = mProgramClickListener;
        com.garlavo.feitv.ui.model.UIDetailItem item = mItem;
        boolean itemIsPlayable = false;
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // With a null item the title is set to null and itemIsPlayable stays false, which
                // leaves the row not clickable.
                if (item != null) {
                    // read item.name
                    itemTitle = item.getName();
                    // read item.isPlayable()
                    itemIsPlayable = item.isPlayable();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The third argument sets the clickable state: the callback stays attached, but a
            // non-playable item leaves the row non-clickable.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.mboundView0, mCallback1, itemIsPlayable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // programClickListener
        com.garlavo.feitv.ui.listener.OnProgramClickListener programClickListener = mProgramClickListener;
        // item
        com.garlavo.feitv.ui.model.UIDetailItem item = mItem;
        // programClickListener != null
        boolean programClickListenerJavaLangObjectNull = false;
        // programClickListener != null && item != null
        boolean programClickListenerJavaLangObjectNullItemJavaLangObjectNull = false;



        programClickListenerJavaLangObjectNull = (programClickListener) != (null);
        programClickListenerJavaLangObjectNullItemJavaLangObjectNull = (programClickListenerJavaLangObjectNull) && ((item) != (null));
        // If the listener or the item is missing, the click is dropped. The listener receives
        // item.getProgram(), not the item itself.
        if (programClickListenerJavaLangObjectNullItemJavaLangObjectNull) {


            programClickListener.onProgramClick(item.getProgram());
        }
    }
    /* flag mapping
        flag 0 (0x1L): programClickListener
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
