/*
 * Binds a UIEpg to a bar of three text views inside a LinearLayout: a time range, an episode
 * description and a "live now" label. Dirty bits record what must be redrawn. Bit 0x1 is set when
 * the epg changes and bit 0x2 on a full rebind. setEpg() and invalidateAll() set these bits and
 * ask for a rebind. executeBindings() later clears the bits and writes the views. Example: the
 * constructor leaves 0x2, so the first pass fills every view, while a later setEpg() leaves only
 * 0x1 and the localized label is not rewritten.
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

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.ui.model.UIEpg;

public class ViewWegliveBottomBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's call to invalidateAll() replaces this with 0x2.
     */
    private long mDirtyFlags = -1;

    @Nullable
    private UIEpg epg;

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView liveNowText;
    @NonNull
    public final LinearLayout container;

    public ViewWegliveBottomBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings finds the four views of the layout, and the indices below follow that
        // layout, with 0 for the root container and 3 for the title. Clearing each tag afterwards
        // removes the markers that the binding framework used to find the views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        this.liveNowText = (TextView) bindings[1];
        this.liveNowText.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // The views start empty, so this schedules the first executeBindings() pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means a full rebind. Only this method sets it, and executeBindings() needs it
            // to fill the localized label.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that setEpg() and executeBindings() use to write the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // variable id 3 is the epg variable
        if (3 == variableId) {
            setEpg((UIEpg) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is written outside the lock, and only the flag update is synchronized.
     * notifyPropertyChanged(3) tells observers about the same variable id that setVariable()
     * accepts.
     */
    public void setEpg(@Nullable UIEpg epg) {
        this.epg = epg;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock. A setEpg() that runs during binding then
        // marks fresh work instead of being wiped out when this pass ends.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UIEpg epgObj = epg;
        String timeRangeWegEpg = null;
        String episodeDescription = null;
        boolean epgLiveNow = false;

        // Either a new epg or a full rebind recomputes the values. A null epg leaves both texts
        // null and the live flag false, which blanks the texts and hides the label.
        if ((dirtyFlags & 0x3L) != 0) {
            if (epgObj != null) {
                episodeDescription = epgObj.getEpisodeDescription();
                timeRangeWegEpg = epgObj.getTimeRange();
                epgLiveNow = epgObj.isLiveNow();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (epgLiveNow) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, timeRangeWegEpg);
            TextViewBindingAdapter.setText(this.subtitleText, episodeDescription);
            // INVISIBLE rather than GONE keeps the label's space, so the texts do not shift when
            // live state changes.
            this.liveNowText.setVisibility(epgLiveNow ? View.VISIBLE : View.INVISIBLE);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The label text comes from localization only on a full rebind, because it does not
            // depend on the epg.
            TextViewBindingAdapter.setText(this.liveNowText, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.weglive.onnow"));
        }
    }

    /**
     * The constructor registered zero observable fields, so no field change ever needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
