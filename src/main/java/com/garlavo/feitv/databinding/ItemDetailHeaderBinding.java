/*
 * Binds a UIDetailHeader's title into the header text view. setHeader, or setVariable with id 7,
 * stores the model, sets dirty bit 0x1 and schedules executeBindings. That method rewrites the
 * text when the header changed or the binding was invalidated. The divider is found by id and
 * holds no binding.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIDetailHeader;

public class ItemDetailHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView headerText;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 0x1 means the header changed and bit 0x2 means full invalidation. The field starts at -1
     * until invalidateAll in the constructor sets it to 2.
     */
    private long mDirtyFlags;
    private UIDetailHeader mHeader;

    static {
        sViewsWithIds.put(R.id.detail_header_divider, 2);
    }

    public ItemDetailHeaderBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Three slots: 0 is the root, 1 the header text, and 2 the divider from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.dividerView = (View) bindings[2];
        this.headerText = (TextView) bindings[1];
        this.headerText.setTag((Object) null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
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
        // 7 is the generated id of the header variable; any other id returns false.
        if (7 == variableId) {
            this.setHeader((UIDetailHeader) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeader(@Nullable final UIDetailHeader Header) {
        this.mHeader = Header;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final UIDetailHeader mHeader = this.mHeader;
        String mHeaderTitle = null;
        // 0x3 matches a header change or invalidation. With a null header the text is set to null.
        final long dirtyFlags2 = dirtyFlags & 0x3L;
        if (dirtyFlags2 != 0x0L) {
            if (mHeader != null) {
                mHeaderTitle = mHeader.getTitle();
            }
        }
        if (dirtyFlags2 != 0x0L) {
            TextViewBindingAdapter.setText(this.headerText, mHeaderTitle);
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
