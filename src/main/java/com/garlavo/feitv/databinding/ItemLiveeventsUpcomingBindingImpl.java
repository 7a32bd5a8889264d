/*
 * Binds the default upcoming live-event item to a UIProgram and a VideoItemListener. The setters
 * store the value, mark 0x1 for the program or 0x2 for the listener in mDirtyFlags, and request a
 * rebind. executeBindings copies the name, location text and program code into three text views,
 * and on a full rebind (0x4) it wires two click callbacks. Container and thumbnail clicks both
 * land in _internalCallbackOnClick, which picks the listener method by source id.
 */
package com.garlavo.feitv.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlavo.feitv.R;

public class ItemLiveeventsUpcomingBindingImpl extends ItemLiveeventsUpcomingBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The event_date view goes to slot 5 of the mapBindings result, which the constructor
        // passes to the base class as eventDate.
        sViewsWithIds.put(R.id.event_date, 5);
    }

    private long mDirtyFlags = -1L;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.widget.RelativeLayout container;

    public ItemLiveeventsUpcomingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemLiveeventsUpcomingBindingImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The image argument is null because this layout has no such view; title, subtitle,
        // channel and thumbnail come from slots 3, 4, 2 and 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        // These fields belong to the base class and were already assigned by super, so only their
        // tags are cleared here.
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.channel.setTag(null);
        this.thumbnail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 makes the first pass also run the callback-wiring branch, which tests 0x4
                // alone.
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
        // Id 12 routes to setProgram and 6 to setListener; any other id returns false and leaves
        // the binding unchanged.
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
            // 0x1 falls inside the 0x5 mask, so the next pass rewrites all three texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setListener(@Nullable com.garlavo.feitv.ui.listener.VideoItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // The pass that 0x2 starts matches no branch, since listeners are read only at click
            // time.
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
            // Clearing the flags under the lock means a setter that runs meanwhile leaves its bit
            // for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String programCode = null;
        java.lang.String programName = null;
        java.lang.String programChannel = null;
        com.garlavo.feitv.ui.model.UIProgram program = mProgram;
        com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null program the three strings stay null and setText receives null for each
            // view.
            if (program != null) {
                // read program.programCode
                programCode = program.getProgramCode();
                // read program.name
                programName = program.getName();
                // read program.locationText
                programChannel = program.getLocationText();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(mCallback1);
            this.thumbnail.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The mapping crosses names: title shows the name, subtitle the location text and
            // channel the program code.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, programName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, programChannel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.channel, programCode);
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
            // Thumbnail click calls onShareClick instead, with the same null rule.
            case 2: {
                // localize variables for thread safety
                com.garlavo.feitv.ui.listener.VideoItemListener playbackListener = mListener;
                com.garlavo.feitv.ui.model.UIProgram playbackProgram = mProgram;

                if (playbackListener != null && playbackProgram != null) {
                    // Both cases pass program.getProgram(), not the UIProgram itself.
                    playbackListener.onShareClick(playbackProgram.getProgram());
                }
                break;
            }
            default:
                break;
        }
    }
}
