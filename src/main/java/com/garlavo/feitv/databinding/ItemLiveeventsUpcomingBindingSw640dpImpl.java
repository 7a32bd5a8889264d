/*
 * Binds the sw640dp upcoming live-event item to the same UIProgram and VideoItemListener variables
 * as the default layout, but it adds a banner image and declares its own text views. The setters
 * mark 0x1 or 0x2 in mDirtyFlags and request a rebind. executeBindings then reads the program and
 * sets the three texts, the banner visibility and the banner URL, and on a full rebind (0x4) it
 * wires the container and thumbnail clicks. Both clicks meet in _internalCallbackOnClick, keyed by
 * source id.
 */
package com.garlavo.feitv.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlavo.feitv.R;

public class ItemLiveeventsUpcomingBindingSw640dpImpl extends ItemLiveeventsUpcomingBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // event_date lands in slot 6 of the mapped array and is handed to the base constructor.
        sViewsWithIds.put(R.id.event_date, 6);
    }

    private long mDirtyFlags = -1L;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.widget.RelativeLayout container;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView subtitleView;
    @NonNull
    private final android.widget.TextView channelView;

    public ItemLiveeventsUpcomingBindingSw640dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemLiveeventsUpcomingBindingSw640dpImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // This layout supplies image (slot 1) and thumbnail (slot 2) but passes null for the base
        // title, subtitle and channel. Its texts live in titleView, subtitleView and channelView
        // instead, so code that goes through the base fields finds null here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1]
            , null
            , null
            , null
            , (android.widget.ImageView) bindings[2]
            );
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.channelView = (android.widget.TextView) bindings[5];
        this.channelView.setTag(null);
        // image and thumbnail were assigned by super, so only their tags are cleared.
        this.image.setTag(null);
        this.thumbnail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Id 1 is the container callback and 2 the thumbnail callback, matching the cases in
        // _internalCallbackOnClick.
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set rather than OR-ed: 0x4 alone selects every branch, since each 0x5 test
                // matches it too.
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
        // Id 12 routes to setProgram and 6 to setListener; other ids return false.
        if (12 == variableId) {
            setProgram((com.garlavo.feitv.ui.model.UIProgram) variable);
        }
        else if (6 == variableId) {
            setListener((com.garlavo.feitv.ui.listener.VideoItemListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProgram(@Nullable com.garlavo.feitv.ui.model.UIProgram Program) {
        this.mProgram = Program;
        synchronized(this) {
            // 0x1 falls inside the 0x5 mask, so the texts, banner visibility and banner URL are
            // all rewritten on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setListener(@Nullable com.garlavo.feitv.ui.listener.VideoItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The pass that 0x2 starts matches no branch; no view shows the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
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
            // Taking and clearing the flags under the lock keeps bits set by concurrent setters
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String programCode = null;
        int programIsVisibleImageVISIBLEGONE = 0;
        java.lang.String programName = null;
        java.lang.String programBannerImageUrl = null;
        boolean programIsVisible = false;
        java.lang.String programLocationText = null;
        com.garlavo.feitv.ui.model.UIProgram program = mProgram;
        com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;

        if ((dirtyFlags & 0x5L) != 0) {
            // A null program leaves every string null and isVisible false.
            if (program != null) {
                // read program.programCode
                programCode = program.getProgramCode();
                // read program.name
                programName = program.getName();
                // read program.bannerImageUrl
                programBannerImageUrl = program.getBannerImageUrl();
                // read program.locationText
                programLocationText = program.getLocationText();
                // read program.isVisible()
                programIsVisible = program.isVisible();
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read programIsVisible ? View.GONE : View.VISIBLE
                programIsVisibleImageVISIBLEGONE = ((programIsVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(mCallback1);
            this.thumbnail.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // titleView shows the program code, subtitleView the name and channelView the location
            // text, an order that differs from the default layout.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, programCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, programName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.channelView, programLocationText);
            this.image.setVisibility(programIsVisibleImageVISIBLEGONE);
            // The banner URL is null when there is no program; visibility and URL are both set
            // from values read in this same pass.
            com.garlavo.feitv.util.ViewUtil.bindImageUrlWithFlag(this.image, programBannerImageUrl, true);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            // Container click calls onProgramClick; if the listener or the program is null it does
            // nothing.
            case 1: {
                // localize variables for thread safety
                com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;
                com.garlavo.feitv.ui.model.UIProgram program = mProgram;

                if (listener != null && program != null) {
                    listener.onProgramClick(program.getProgram());
                }
                break;
            }
            // Thumbnail click calls onShareClick, with the same null rule.
            case 2: {
                // localize variables for thread safety
                com.garlavo.feitv.ui.listener.VideoItemListener playbackListener = mListener;
                com.garlavo.feitv.ui.model.UIProgram playbackProgram = mProgram;

                // Both cases pass program.getProgram(), not the UIProgram itself.
                if (playbackListener != null && playbackProgram != null) {
                    playbackListener.onShareClick(playbackProgram.getProgram());
                }
                break;
            }
            default:
                break;
        }
    }
}
