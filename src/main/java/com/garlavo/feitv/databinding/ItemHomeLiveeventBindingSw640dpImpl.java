/*
 * Binds one live-event home card in the sw640dp layout to a UIProgram and a click listener.
 * setProgram and setClickListener store their value, set a bit in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits, then pushes program data into the
 * banner, the three texts, the live label, the watch button and the countdown timer. Bit 0x4 means
 * a full rebind, 0x1 a new program and 0x2 a new listener. Container clicks reach
 * _internalCallbackOnClick, which reads the current listener and program when the click arrives.
 */
package com.garlavo.feitv.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;

public class ItemHomeLiveeventBindingSw640dpImpl extends ItemHomeLiveeventBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Makes mapBindings put the view with id event_date in slot 8 of its result, which the
        // private constructor hands to the base class.
        sViewsWithIds.put(R.id.event_date, 8);
    }

    /**
     * Starts at -1, so every bit is set, until the constructor's invalidateAll replaces it with
     * 0x4; any non-zero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.widget.RelativeLayout container;
    @NonNull
    private final com.garlavo.android.nlwidgetkit.imageview.NLImageView image;
    @NonNull
    private final android.widget.TextView liveLabel;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView channelView;
    @NonNull
    private final android.widget.TextView descriptionView;
    @NonNull
    private final android.widget.TextView watchLiveButton;
    @NonNull
    private final com.garlavo.feitv.ui.widget.ComposedTimer countdownTimer;

    public ItemHomeLiveeventBindingSw640dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings collects the layout's views into a 9-slot array indexed as the private
        // constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemHomeLiveeventBindingSw640dpImpl(android.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[8]
        );
        this.container = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view; each view below gets the same
        // treatment.
        this.container.setTag(null);
        this.image = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
        this.image.setTag(null);
        this.liveLabel = (android.widget.TextView) bindings[2];
        this.liveLabel.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.channelView = (android.widget.TextView) bindings[4];
        this.channelView.setTag(null);
        this.descriptionView = (android.widget.TextView) bindings[5];
        this.descriptionView.setTag(null);
        this.watchLiveButton = (android.widget.TextView) bindings[6];
        this.watchLiveButton.setTag(null);
        this.countdownTimer = (com.garlavo.feitv.ui.widget.ComposedTimer) bindings[7];
        this.countdownTimer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        // Makes the first executeBindings run the 0x4 branch, which wires the click callback and
        // the watch-live text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone selects every branch, since each 0x5 test
                // also matches it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 12 routes to setProgram and 6 to setClickListener; any other id returns false so the
        // caller knows this layout lacks that variable. An object of the wrong type fails the cast
        // with ClassCastException.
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

    public void setProgram(@Nullable com.garlavo.feitv.ui.model.UIProgram Program) {
        this.mProgram = Program;
        synchronized(this) {
            // Bit 0x1 falls inside the 0x5 masks in executeBindings, so every program-driven view
            // is rewritten on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        // Only schedules executeBindings; the views change when that pass runs, not here.
        super.requestRebind();
    }
    public void setClickListener(@Nullable com.garlavo.feitv.ui.listener.OnProgramClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // No branch of executeBindings tests 0x2 on its own: no view shows the listener, which
            // is read only when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setter that runs during this pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String programProgramCode = null;
        int liveLabelBackgroundColor = 0;
        java.util.Date programStartDate = null;
        boolean programIsLiveOrDvr = false;
        int liveLabelVisibility = 0;
        java.lang.String liveLabelText = null;
        int watchLiveButtonVisibility = 0;
        com.garlavo.feitv.ui.model.UIProgram program = mProgram;
        boolean programIsUpcomingJavaLangBooleanTrue = false;
        int countdownTimerVisibility = 0;
        java.lang.String programName = null;
        int liveLabelTextColor = 0;
        java.lang.String programLocationText = null;
        String programBannerImageUrl = null;
        com.garlavo.feitv.ui.listener.OnProgramClickListener clickListener = mClickListener;
        boolean programIsNotEnded = false;
        boolean programIsLive = false;

        // Runs for a new program or a full rebind. With a null program every value keeps its
        // default: texts and the start date null, every state false.
        if ((dirtyFlags & 0x5L) != 0) {
            if (program != null) {
                // read program.programCode
                programProgramCode = program.getProgramCode();
                // read program.name
                programName = program.getName();
                // read program.startDate
                programStartDate = program.getStartDate();
                // read program.bannerImageUrl
                programBannerImageUrl = program.getBannerImageUrl();
                // read program.isUpcoming()
                programIsUpcomingJavaLangBooleanTrue = program.isUpcoming();
                // read program.locationText
                programLocationText = program.getLocationText();
                // read program.isNotEnded()
                programIsNotEnded = program.isNotEnded();
                // read program.isLive()
                programIsLive = program.isLive();
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsUpcomingJavaLangBooleanTrue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsNotEnded) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // When isLive is true, 0x10000 is set and 0x8000 stays clear, which skips the isDvr
            // read below.
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsLive) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                // read programIsUpcomingJavaLangBooleanTrue ? View.VISIBLE : View.GONE
                countdownTimerVisibility = ((programIsUpcomingJavaLangBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read programIsNotEnded ? View.VISIBLE : View.GONE
                liveLabelVisibility = ((programIsNotEnded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // the DVR state is only read when the program is not live
        if ((dirtyFlags & 0x8000L) != 0) {


            // Example: a program that is not live but whose isDvr() is true ends with
            // programIsLiveOrDvr true. A null program also sets 0x8000 but skips this read, so the
            // value stays false.
            if (program != null) {
                // read program.isDvr()
                programIsLiveOrDvr = program.isDvr();
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Completes the live-or-DVR value: isLive forces it true, otherwise it keeps the isDvr
            // result.
            if (programIsLive) {
                programIsLiveOrDvr = true;
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsLiveOrDvr) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsLiveOrDvr) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsLiveOrDvr) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(programIsLiveOrDvr) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // Live-or-DVR programs get a red label with live text color and the "livenow" key;
                // all others get white with the title color and "nextevent". Colors are resolved
                // through the label view's resources.
                liveLabelBackgroundColor = ((programIsLiveOrDvr) ? (getColorFromResource(liveLabel, R.color.common_red)) : (getColorFromResource(liveLabel, R.color.common_white)));
                liveLabelTextColor = ((programIsLiveOrDvr) ? (getColorFromResource(liveLabel, R.color.home_live_event_text_live)) : (getColorFromResource(liveLabel, R.color.home_text_title)));
                // read programIsLiveOrDvr ? View.VISIBLE : View.GONE
                watchLiveButtonVisibility = ((programIsLiveOrDvr) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Looked up on each program-driven pass, so the label follows whatever
                // getLocalizedString returns at bind time.
                liveLabelText = ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString(programIsLiveOrDvr ? "nl.p.home.livenow" : "nl.p.home.nextevent");
        }

        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on full rebinds: the click callback and the watch-live text depend on no
            // variable, so a program or listener change leaves them alone.
            this.container.setOnClickListener(mCallback2);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.watchLiveButton, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.home.watchlive"));
        }
        // Example: a live program that has not ended shows the red "livenow" label and the watch
        // button, and the countdown stays hidden unless isUpcoming is also true.
        if ((dirtyFlags & 0x5L) != 0) {

            com.garlavo.feitv.util.ViewUtil.bindImageUrlWithFlag(this.image, programBannerImageUrl, true);
            // The color int is wrapped in a drawable before it becomes the label background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.liveLabel, android.databinding.adapters.Converters.convertColorToDrawable(liveLabelBackgroundColor));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.liveLabel, liveLabelText);

            this.liveLabel.setTextColor(liveLabelTextColor);
            // Visibility follows isNotEnded alone, while color and text follow live-or-DVR, so an
            // upcoming program shows a visible white "nextevent" label.
            this.liveLabel.setVisibility(liveLabelVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, programProgramCode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.channelView, programName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, programLocationText);
            this.watchLiveButton.setVisibility(watchLiveButtonVisibility);
            this.countdownTimer.setVisibility(countdownTimerVisibility);
            // The timer is visible only for upcoming programs but always receives the start date,
            // which is null when there is no program.
            this.countdownTimer.setTargetDate(programStartDate);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.feitv.ui.listener.OnProgramClickListener clickListener = mClickListener;
        // sourceId is not consulted because this binding creates only callback id 1.
        com.garlavo.feitv.ui.model.UIProgram program = mProgram;

        if (clickListener != null && program != null) {
            // The listener receives program.getProgram(), not the UIProgram itself; with no
            // listener or no program the click does nothing.
            clickListener.onProgramClick(program.getProgram());
        }
    }
}
