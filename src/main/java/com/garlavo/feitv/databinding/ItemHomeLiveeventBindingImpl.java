/*
 * Binds a UIProgram to a live-event home tile: a banner image, the program code, name and
 * location, a status label and a countdown timer. Row clicks go to an OnProgramClickListener.
 * setProgram and setClickListener store their value, set a dirty bit under the lock and request a
 * rebind. executeBindings takes the bits, reads the program's state and records each branch taken
 * as further bits. The live-or-DVR result picks the status label's colors and localized text,
 * while the not-ended and upcoming flags decide whether the status and the timer are shown. Clicks
 * read the current listener and program at the moment they happen.
 */
package com.garlavo.feitv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;

public class ItemHomeLiveeventBindingImpl extends ItemHomeLiveeventBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The event date view is looked up by id into slot 7. Slots 0 to 6 come from binding tags
        // and are stored in the private fields below.
        sViewsWithIds.put(R.id.event_date, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.garlavo.android.nlwidgetkit.imageview.NLImageView picture;
    @NonNull
    private final android.widget.TextView status;
    @NonNull
    private final com.garlavo.feitv.ui.widget.ComposedTimer timer;
    @NonNull
    private final android.widget.TextView title;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * The click callback, with source id 1, forwards to _internalCallbackOnClick and is attached
     * to the root only on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    /**
     * Bits are 0x1 for the program, 0x2 for the click listener and 0x4 for a full rebind. Bits
     * from 0x8 to 0x4000 are set only inside executeBindings to note which side of a condition was
     * taken.
     */
    private long mDirtyFlags = -1L;

    public ItemHomeLiveeventBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the seven tagged views plus the event date found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemHomeLiveeventBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.picture = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
        this.picture.setTag(null);
        this.status = (android.widget.TextView) bindings[2];
        this.status.setTag(null);
        this.timer = (com.garlavo.feitv.ui.widget.ComposedTimer) bindings[3];
        this.timer.setTag(null);
        this.title = (android.widget.TextView) bindings[4];
        this.title.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone triggers both the click listener attachment and, through the 0x5 mask,
                // every program-derived view.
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
        // Other ids return false, so callers can tell the variable does not belong to this layout.
        if (12 == variableId) {
            setProgram((com.garlavo.feitv.ui.model.UIProgram) variable);
        }
        else if (6 == variableId) {
            setClickListener((com.garlavo.feitv.ui.listener.OnProgramClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProgram(@Nullable com.garlavo.feitv.ui.model.UIProgram program) {
        this.mProgram = program;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setClickListener(@Nullable com.garlavo.feitv.ui.listener.OnProgramClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            // Bit 0x2 is tested by no mask in executeBindings, so this rebind changes no view;
            // clicks pick up the new listener because they read mClickListener directly.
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
            // The flags are read and cleared under the lock so that a setter running during the
            // pass sets its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.feitv.ui.model.UIProgram program = mProgram;
        com.garlavo.feitv.ui.listener.OnProgramClickListener clickListener = mClickListener;
        java.lang.String programShortName = null;
        java.lang.String programLive = null;
        java.util.Date programStartDateTime = null;
        java.lang.String programLongName = null;
        java.lang.String programLogoUrl = null;
        boolean programUpcoming = false;
        boolean programIsLive = false;
        boolean programNotEnded = false;
        int programNotEndedVisibility = 0;
        int programUpcomingVisibility = 0;

        // 0x5 means the program bit or the full-rebind bit is set. With a null program every state
        // flag stays false, so the status and the timer become GONE and all texts are cleared.
        if ((dirtyFlags & 0x5L) != 0) {



                if (program != null) {
                    // read program.programCode
                    programShortName = program.getProgramCode();
                    // read program.name
                    programLive = program.getName();
                    // read program.startDate
                    programStartDateTime = program.getStartDate();
                    // read program.bannerImageUrl
                    programLogoUrl = program.getBannerImageUrl();
                    // read program.upcoming
                    programUpcoming = program.isUpcoming();
                    // read program.locationText
                    programLongName = program.getLocationText();
                    // read program.notEnded
                    programNotEnded = program.isNotEnded();
                    // read program.live
                    programIsLive = program.isLive();
                }
                // Each condition records its outcome as one bit of a pair; for example, an
                // upcoming program sets 0x400 and any other sets 0x200. Of these bits, only 0x2000
                // (not live) is tested later.
                if((dirtyFlags & 0x5L) != 0) {
                    if(programUpcoming) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(programNotEnded) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(programIsLive) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read programNotEnded ? View.VISIBLE : View.GONE
                programNotEndedVisibility = ((programNotEnded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read programUpcoming ? View.VISIBLE : View.GONE
                programUpcomingVisibility = ((programUpcoming) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Ends up as isLive() OR isDvr(). For example, isLive() true gives true without
        // calling isDvr().
        boolean programIsLiveNow = false;
        int statusBackgroundColor = 0;
        int statusTextColor = 0;
        java.lang.String statusText = null;

        // the DVR state is only read when the program is not already live
        if ((dirtyFlags & 0x2000L) != 0) {

                if (program != null) {
                    // read program.isDvr()
                    programIsLiveNow = program.isDvr();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // When the program is live, the DVR block above was skipped because 0x2000 was
                // never set, so this assignment is what makes the value true.
                if(programIsLive) {
                    programIsLiveNow = true;
                }
                if((dirtyFlags & 0x5L) != 0) {
                    // Worked case: live true, upcoming false and notEnded true give a red status
                    // with the live-now text, a visible status and a GONE timer. With live false
                    // and isDvr() true the styling is the same.
                    if(programIsLiveNow) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                    }
                }

            // read programIsLiveNow ? @color/common_red : @color/common_white
            statusBackgroundColor = ((programIsLiveNow) ? (getColorFromResource(this.status, R.color.common_red)) : (getColorFromResource(this.status, R.color.common_white)));
            // read programIsLiveNow ? @color/home_live_event_text_live : @color/home_text_title
            statusTextColor = ((programIsLiveNow) ? (getColorFromResource(this.status, R.color.home_live_event_text_live)) : (getColorFromResource(this.status, R.color.home_text_title)));
            // The label text comes from the configuration localization lookup under the live-now
            // or next-event key. Both colors are resolved through the status view's resources.
            statusText = ((programIsLiveNow) ? (com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.livenow")) : (com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.nextevent")));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full rebind, because mCallback6 never changes and reads the
            // listener itself when clicked.
            this.mboundView0.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.garlavo.feitv.util.ViewUtil.bindImageUrlWithFlag(this.picture, programLogoUrl, true);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.status, android.databinding.adapters.Converters.convertColorToDrawable(statusBackgroundColor));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.status, statusText);
            this.status.setTextColor(statusTextColor);
            // The status hides once the program has ended and the timer shows only while the
            // program is upcoming; an upcoming program that has not ended shows both.
            this.status.setVisibility(programNotEndedVisibility);
            this.timer.setVisibility(programUpcomingVisibility);
            // The timer receives the start date even while it is hidden; that date is null when
            // there is no program.
            this.timer.setTargetDate(programStartDateTime);
            // The title shows the program code, mboundView5 shows the name and mboundView6 shows
            // the location text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, programShortName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, programLive);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, programLongName);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickListener
        com.garlavo.feitv.ui.listener.OnProgramClickListener clickListener = mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;
        // program
        com.garlavo.feitv.ui.model.UIProgram program = mProgram;
        // program != null
        boolean programJavaLangObjectNull = false;



        clickListenerJavaLangObjectNull = (clickListener) != (null);
        programJavaLangObjectNull = (program) != (null);
        // Both the listener and the program must be non-null, otherwise the click does nothing.
        // The listener receives program.getProgram(), not the UIProgram itself.
        if ((clickListenerJavaLangObjectNull) && (programJavaLangObjectNull)) {


            clickListener.onProgramClick(program.getProgram());
        }
    }
}
