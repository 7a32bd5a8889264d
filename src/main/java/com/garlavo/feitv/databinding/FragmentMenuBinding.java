/*
 * Binds one menu-tab model to a tab header. setMenuTab or setVariable stores the UIMenuTab, sets
 * dirty bit 0x1 and schedules a rebind. executeBindings then shows or hides the tab row by the
 * model's selected state and puts its version label in the text view. A tap on the icon goes
 * through the generated OnClickListener with callback id 1 to _internalCallbackOnClick, which
 * forwards it to the current model's onInfoClick. The binding does not observe the model, so a
 * changed model reaches the views only through another setMenuTab.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIMenuTab;

public class FragmentMenuBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * A single listener instance, created once in the constructor and attached to the icon by
     * executeBindings.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    public final RelativeLayout tabLayout;
    @NonNull
    public final ImageView menuIcon;
    @NonNull
    public final TextView menuLabel;
    @NonNull
    public final RecyclerView menuList;
    @Nullable
    private UIMenuTab mMenuTab;
    /**
     * Bit 0x1 means the menu tab changed and bit 0x2 means full invalidation. Bits 0x4 and 0x8 are
     * set only on executeBindings' local copy, to record which branch of the selected flag was
     * taken.
     */
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.menu_list, 4);
    }

    public FragmentMenuBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.tabLayout = (RelativeLayout) bindings[1];
        this.tabLayout.setTag((Object) null);
        this.menuIcon = (ImageView) bindings[3];
        this.menuIcon.setTag((Object) null);
        this.menuLabel = (TextView) bindings[2];
        this.menuLabel.setTag((Object) null);
        this.menuList = (RecyclerView) bindings[4];
        this.setRootTag(root);
        this.mCallback1 = (View.OnClickListener) new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the invalidation bit, which both the 0x3 mask and the 0x2 listener step
            // test, so every view is rebound.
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
        // 14 is the generated id of the menuTab variable, and any other id is rejected with false.
        if (14 == variableId) {
            this.setMenuTab((UIMenuTab) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMenuTab(@Nullable final UIMenuTab MenuTab) {
        this.mMenuTab = MenuTab;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Observers of property 14 are notified before the rebind is scheduled; the views
        // themselves change only when executeBindings runs.
        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean menuTabIsSelected = false;
        String menuTabVersionLabel = null;
        final long dirtyFlags2 = dirtyFlags;
        final UIMenuTab mMenuTab = this.mMenuTab;
        final long dirtyFlags3 = dirtyFlags2 & 0x3L;
        int tabLayoutVisibility = 0;
        // With a null tab the selected flag stays false and the label stays null, so the tab row
        // is hidden and the label cleared. Example: a selected tab gives visibility 0 (VISIBLE),
        // and an unselected one gives 8 (GONE).
        if (dirtyFlags3 != 0x0L) {
            if (mMenuTab != null) {
                menuTabIsSelected = mMenuTab.isSelected();
                menuTabVersionLabel = mMenuTab.getVersionLabel();
            }
            if (dirtyFlags3 != 0x0L) {
                if (menuTabIsSelected) {
                    dirtyFlags = (dirtyFlags | 0x8L);
                } else {
                    dirtyFlags = (dirtyFlags | 0x4L);
                }
            }
            if (menuTabIsSelected) {
                tabLayoutVisibility = 0;
            } else {
                tabLayoutVisibility = 8;
            }
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            this.tabLayout.setVisibility(tabLayoutVisibility);
            TextViewBindingAdapter.setText(this.menuLabel, menuTabVersionLabel);
        }
        if ((dirtyFlags & 0x2L) != 0x0L) {
            // Attached only on full invalidation. The callback reads the current tab at click
            // time, so a new tab needs no reattachment.
            this.menuIcon.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(final int callbackId, final View callbackArg_0) {
        final UIMenuTab mMenuTab = this.mMenuTab;
        boolean mMenuTabJavaLangObjectNull = false;
        if (mMenuTab != null) {
            mMenuTabJavaLangObjectNull = true;
        }
        if (mMenuTabJavaLangObjectNull) {
            mMenuTab.onInfoClick(callbackArg_0);
        }
    }
}
