/*
 * Implements the related-item row. The public constructor maps the layout into three slots and
 * hands the image and title views to the base class. setItem and setProgramClickListener store
 * their values, set a dirty bit and schedule executeBindings, which puts the item's name into the
 * title. A tap anywhere on the row root goes through the generated callback to
 * _internalCallbackOnClick, which passes the item's program to the click listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.listener.OnProgramClickListener;
import com.garlavo.feitv.ui.model.UIDetailItem;

public class ItemDetailRelatedBindingImpl extends ItemDetailRelatedBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Bit 0x1 means the listener changed, 0x2 the item changed, and 0x4 full invalidation. The
     * field starts at -1 until invalidateAll sets it to 4.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.picture_video_detail, 2);
    }

    public ItemDetailRelatedBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings must run before the superclass constructor so that the base can receive the
        // views, which is why the private constructor takes the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemDetailRelatedBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slot 2, found by id, is the image view; slot 1 is the title.
        super(bindingComponent, root, 0, (NLImageView) bindings[2], (TextView) bindings[1]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.setRootTag(root);
        this.mCallback1 = (View.OnClickListener) new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // 9 is the generated id of the programClickListener variable and 12 that of the item.
        if (9 == variableId) {
            this.setProgramClickListener((OnProgramClickListener) variable);
        } else if (12 == variableId) {
            this.setItem((UIDetailItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProgramClickListener(@Nullable final OnProgramClickListener ProgramClickListener) {
        this.mProgramClickListener = ProgramClickListener;
        synchronized (this) {
            // No mask in executeBindings tests 0x1; the listener is read at click time.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable final UIDetailItem Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final OnProgramClickListener mProgramClickListener = this.mProgramClickListener;
        String mboundView2Title = null;
        final UIDetailItem mItem = this.mItem;
        // 0x6 matches an item change or invalidation. A null item clears the title.
        final long dirtyFlags2 = dirtyFlags & 0x6L;
        if (dirtyFlags2 != 0x0L) {
            if (mItem != null) {
                mboundView2Title = mItem.getName();
            }
        }
        if ((dirtyFlags & 0x4L) != 0x0L) {
            // Attached only on full invalidation, and to the row root rather than to the title.
            this.mboundView0.setOnClickListener(this.mCallback1);
        }
        if (dirtyFlags2 != 0x0L) {
            TextViewBindingAdapter.setText(this.titleText, mboundView2Title);
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(final int callbackId, final View callbackArg_0) {
        final OnProgramClickListener mProgramClickListener = this.mProgramClickListener;
        boolean mProgramClickListenerJavaLangObjectNull = false;
        final UIDetailItem mItem = this.mItem;
        boolean mItemJavaLangObjectNull = false;
        if (mProgramClickListener != null) {
            mProgramClickListenerJavaLangObjectNull = true;
        }
        // The tap does nothing unless both the listener and the item are set.
        if (mProgramClickListenerJavaLangObjectNull) {
            mItemJavaLangObjectNull = false;
            if (mItem != null) {
                mItemJavaLangObjectNull = true;
            }
            if (mItemJavaLangObjectNull) {
                mProgramClickListener.onProgramClick(mItem.getProgram());
            }
        }
    }
}
