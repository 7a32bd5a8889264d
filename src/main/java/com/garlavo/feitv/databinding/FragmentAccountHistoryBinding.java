/*
 * Binds the fixed labels of an account order-history layout. The constructor maps the inflated
 * views into fields, then invalidateAll sets dirty bit 0x1 and schedules executeBindings, which
 * writes three localized strings through ViewUtil.bindLocalizedText. No layout variable is stored,
 * so only invalidation triggers a rebind.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.util.ViewUtil;

public class FragmentAccountHistoryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to binding slots for views that have an id but no binding expression, which
     * puts the divider in slot 4 and the recycler in slot 5.
     */
    @Nullable
    private static final SparseIntArray  viewsWithIds               = new SparseIntArray();
    @NonNull
    public final         RelativeLayout  rootLayout                 ;
    @NonNull
    public final         TextView        viewOrderHistory           ;
    @NonNull
    public final         TextView        packagePurchaseDate        ;
    @NonNull
    public final         TextView        packageEvent               ;
    @NonNull
    public final         RecyclerView    recyclerView               ;
    @NonNull
    public final         View            viewDivider                ;
    /**
     * Bit 0x1 means the localized labels must be rewritten. The field starts at -1, but the
     * constructor's invalidateAll narrows it to 1.
     */
    private              long            dirtyFlags                      = -1L;

    static {
        viewsWithIds.put(R.id.view_divider, 4);
        viewsWithIds.put(R.id.recycler_view, 5);
    }

    public FragmentAccountHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots in all: 0 to 3 hold the root and the three text views, and 4 and 5 come from
        // viewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only views filled from tagged slots have their tag cleared. The divider and the
        // recycler, found by id, keep theirs.
        this.rootLayout.setTag((Object) null);
        this.viewOrderHistory = (TextView) bindings[1];
        this.viewOrderHistory.setTag((Object) null);
        this.packagePurchaseDate = (TextView) bindings[3];
        this.packagePurchaseDate.setTag((Object) null);
        this.packageEvent = (TextView) bindings[2];
        this.packageEvent.setTag((Object) null);
        this.recyclerView = (RecyclerView) bindings[5];
        this.viewDivider = (View) bindings[4];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so an invalidateAll that arrives during
        // binding lands in the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0x0L) {
            ViewUtil.bindLocalizedText(this.viewOrderHistory, "nl.p.account.vieworderhistory");
            ViewUtil.bindLocalizedText(this.packagePurchaseDate, "nl.p.account.packagepurchasedate");
            ViewUtil.bindLocalizedText(this.packageEvent, "nl.p.account.packageevent");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
