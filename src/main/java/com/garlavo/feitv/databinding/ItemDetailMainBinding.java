/*
 * Binds a UIDetailItem into the main detail block. setItem stores the item, sets dirty bit 0x1 and
 * schedules executeBindings, which reads the item's fields once and writes four text views. It
 * applies the item's own visibility to the title line, and shows the program-info line only when
 * ProgramUtil.isNotOnAir returns true for the item's program. The details label is localized
 * through ConfigurationManager, on full invalidation only. The time-info text, details view and
 * arrow are found by id and get no binding.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.model.UIDetailItem;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.services.bean.NLSProgram;

/**
 * Binds a UIDetailItem. The item's program code goes to titleText, its description to
 * subtitleText, its name to descriptionText and its location text to programInfoText.
 */
public class ItemDetailMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView timeInfoText;
    @NonNull
    public final TextView detailsLabel;
    @NonNull
    public final ImageView detailsArrow;
    @NonNull
    public final LinearLayout detailsView;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 0x1 means the item changed and bit 0x2 means full invalidation. Bits 0x4 and 0x8 are set
     * on executeBindings' local copy to record the on-air branch.
     */
    private long mDirtyFlags;
    private UIDetailItem mItem;
    /**
     * Holds slot 3, the view that receives the item's location text.
     */
    @NonNull
    private final TextView programInfoText;

    static {
        sViewsWithIds.put(R.id.program_timeinfo, 6);
        sViewsWithIds.put(R.id.detail_main_details_view, 7);
        sViewsWithIds.put(R.id.detail_main_details_btn_arrow, 8);
    }

    public ItemDetailMainBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Nine slots: 0 to 5 carry binding tags, and 6 to 8 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag((Object) null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag((Object) null);
        this.timeInfoText = (TextView) bindings[6];
        this.detailsLabel = (TextView) bindings[4];
        this.detailsLabel.setTag((Object) null);
        this.detailsArrow = (ImageView) bindings[8];
        this.detailsView = (LinearLayout) bindings[7];
        this.descriptionText = (TextView) bindings[2];
        this.descriptionText.setTag((Object) null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.programInfoText = (TextView) bindings[3];
        this.programInfoText.setTag((Object) null);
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
        // 12 is the generated id of the item variable; any other id returns false.
        if (12 == variableId) {
            this.setItem((UIDetailItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable final UIDetailItem Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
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
        final long dirtyFlags2 = dirtyFlags;
        boolean programIsNotOnAir = false;
        int mItemVisibility = 0;
        int programInfoVisibility = 0;
        String mItemDescription = null;
        String locationText = null;
        final UIDetailItem mItem = this.mItem;
        final long dirtyFlags3 = dirtyFlags2 & 0x3L;
        String mItemTitle = null;
        String mItemName = null;
        NLSProgram mItemProgram = null;
        // A null item leaves every string null and the title visibility at 0, and isNotOnAir is
        // then called with a null program.
        if (dirtyFlags3 != 0x0L) {
            if (mItem != null) {
                mItemName = mItem.getName();
                mItemTitle = mItem.getProgramCode();
                mItemProgram = mItem.getProgram();
                locationText = mItem.getLocationText();
                mItemVisibility = mItem.getVisibility();
                mItemDescription = mItem.getDescription();
            }
            // Evaluated on every item change or invalidation pass, even when the item is null.
            programIsNotOnAir = ProgramUtil.isNotOnAir(mItemProgram);
            if (dirtyFlags3 != 0x0L) {
                if (programIsNotOnAir) {
                    dirtyFlags = (dirtyFlags | 0x8L);
                } else {
                    dirtyFlags = (dirtyFlags | 0x4L);
                }
            }
            // Example: a program for which isNotOnAir returns true gives the info line visibility
            // 0 (VISIBLE); otherwise it gets 8 (GONE).
            if (programIsNotOnAir) {
                programInfoVisibility = 0;
            } else {
                programInfoVisibility = 8;
            }
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.titleText, mItemTitle);
            // The item's visibility value is passed straight to setVisibility: the code line is
            // hidden when the program has no code.
            this.titleText.setVisibility(mItemVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, mItemDescription);
            TextViewBindingAdapter.setText(this.descriptionText, mItemName);
            TextViewBindingAdapter.setText(this.programInfoText, locationText);
            this.programInfoText.setVisibility(programInfoVisibility);
        }
        if ((dirtyFlags & 0x2L) != 0x0L) {
            // Depends on no variable, so it runs only on full invalidation; a later setItem does
            // not re-read the localized string.
            TextViewBindingAdapter.setText(this.detailsLabel, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.details"));
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
