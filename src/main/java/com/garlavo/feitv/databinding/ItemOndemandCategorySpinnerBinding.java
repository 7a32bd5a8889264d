/*
 * Binds a UIPopupCategory to a popup list row that shows the category name and a badge marking the
 * selected entry, and passes taps on the row to an OnCategoryClickListener. setCategory sets dirty
 * bit 0x1 and setCategoryClickListener sets bit 0x2, and each then asks for a rebind.
 * invalidateAll sets 0x4. executeBindings updates the name and badge under mask 0x5 and attaches
 * the click listener only on a full refresh. The click stub reads the current fields when the row
 * is tapped, so a new listener needs no view update.
 */
package com.garlavo.feitv.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIPopupCategory;
import com.garlavo.feitv.ui.widget.adapter.NLPopupWindowRecyclerAdapter;
import com.garlavo.services.bean.NLSCategory;

public class ItemOndemandCategorySpinnerBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // listItemLine gets slot 3 through this id table rather than through a binding tag.
        sViewsWithIds.put(R.id.listItemLine, 3);
    }
    // views
    @NonNull
    public final android.widget.TextView badge;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.TextView subtitle;
    @NonNull
    public final android.widget.RelativeLayout root;
    // variables
    @Nullable
    private UIPopupCategory category;
    @Nullable
    private NLPopupWindowRecyclerAdapter.OnCategoryClickListener categoryClickListener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemOndemandCategorySpinnerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots are mapped: 0 root, 1 name, 2 badge, and 3 the view registered above, which
        // is stored as subtitle and keeps its tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.name = ((android.widget.TextView) bindings[1]);
        this.name.setTag(null);
        this.badge = ((android.widget.TextView) bindings[2]);
        this.badge.setTag(null);
        this.subtitle = ((android.widget.TextView) bindings[3]);
        this.root = ((android.widget.RelativeLayout) bindings[0]);
        this.root.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the all-ones start value with the refresh bit, which falls inside both
            // the 0x5 and 0x4 masks, so the first pass sets the text, the badge and the click
            // listener.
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
        // Id 15 maps to the category and id 5 to the listener. Other ids return false, and a wrong
        // type throws ClassCastException.
        if (15 == variableId) {
            setCategory((UIPopupCategory) variable);
        }
        else if (5 == variableId) {
            setCategoryClickListener((NLPopupWindowRecyclerAdapter.OnCategoryClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCategory(@Nullable UIPopupCategory category) {
        this.category = category;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public void setCategoryClickListener(@Nullable NLPopupWindowRecyclerAdapter.OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // category
        UIPopupCategory category = this.category;
        // categoryClickListener
        NLPopupWindowRecyclerAdapter.OnCategoryClickListener categoryClickListener = this.categoryClickListener;
        // This is nonzero for a category change or a full refresh. A listener change alone (0x2)
        // leaves both views as they are.
        long categoryDirtyFlags = dirtyFlags & 0x5L;
        // category.getCategory().getName()
        String categoryGetCategoryGetName = null;
        // category != null ? category.isSelected() : false ? View.VISIBLE : View.GONE
        int categoryJavaLangObjectNullCategoryIsSelectedViewVISIBLEViewGONE = 0;

        if (categoryDirtyFlags != 0) {
            // category != null ? category.isSelected() : false
            boolean categoryJavaLangObjectNullCategoryIsSelected;
            // category.getCategory()
            NLSCategory categoryGetCategory;
            // A null category counts as not selected and has no name, so the name is cleared and
            // the badge is hidden.
            if (category != null) {
                categoryJavaLangObjectNullCategoryIsSelected = category.isSelected();
                categoryGetCategory = category.getCategory();
            }
            else {
                categoryGetCategory = null;
                categoryJavaLangObjectNullCategoryIsSelected = false;
            }
            if (categoryDirtyFlags != 0) {
                if(categoryJavaLangObjectNullCategoryIsSelected) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // The visibility starts at 0, which is View.VISIBLE, so it changes only when the
            // category is not selected. For example, isSelected() true keeps the badge VISIBLE,
            // and false sets it to GONE.
            if (!categoryJavaLangObjectNullCategoryIsSelected) {
                categoryJavaLangObjectNullCategoryIsSelectedViewVISIBLEViewGONE = android.view.View.GONE;
            }
            // The wrapped NLSCategory may itself be null, and then the name stays null and the
            // TextView is cleared.
            if (categoryGetCategory != null) {
                categoryGetCategoryGetName = categoryGetCategory.getName();
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.name, categoryGetCategoryGetName);
            this.badge.setVisibility(categoryJavaLangObjectNullCategoryIsSelectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener object never changes, so attaching it on the full refresh the
            // constructor requests is enough.
            this.root.setOnClickListener(clickCallback);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // category
        UIPopupCategory category = this.category;
        // categoryClickListener
        NLPopupWindowRecyclerAdapter.OnCategoryClickListener categoryClickListener = this.categoryClickListener;

        // Both the listener and the category must be set. The listener receives
        // category.getCategory(), which may be null, and not the UIPopupCategory wrapper.
        if (categoryClickListener != null && category != null) {
            categoryClickListener.onCategoryClick(category.getCategory());
        }
    }
}
