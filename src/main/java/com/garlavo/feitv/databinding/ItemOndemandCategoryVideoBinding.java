/*
 * Binds a UIProgram and a VideoItemListener to an on-demand video row: a thumbnail, a play-or-lock
 * status icon, a title, a separator, the runtime, date text, description and program code, plus
 * two click targets. Each setter stores its variable, sets its bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the object lock and updates only
 * the views that the set bits cover. Clicks come back through _internalCallbackOnClick, which
 * reads the fields at click time, so a listener set after binding still takes effect without any
 * view being touched.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.listener.VideoItemListener;
import com.garlavo.feitv.ui.model.UIProgram;

public class ItemOndemandCategoryVideoBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	/**
	 * No included layouts, so mapBindings receives null here.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		// Maps the untagged bottom panel's view id to slot 10 of the bindings array, the one slot
		// not filled from a tag.
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.bottom_panel, 10);
	}

	// views
	@NonNull
	public final android.widget.LinearLayout bottomPanel;
	// variables
	@Nullable
	private VideoItemListener mListener;
	@Nullable
	private UIProgram mProgram;
	@NonNull
	private final android.widget.LinearLayout contentLayout;
	@NonNull
	private final com.garlavo.android.nlwidgetkit.imageview.NLImageView thumbnail;
	@NonNull
	private final android.widget.ImageView statusIcon;
	@NonNull
	private final android.widget.TextView titleView;
	@NonNull
	private final android.widget.TextView separatorView;
	@NonNull
	private final android.widget.TextView durationView;
	@NonNull
	private final android.widget.TextView channelView;
	@NonNull
	private final android.widget.TextView detailView;
	@NonNull
	public final android.widget.TextView nameView;
	@NonNull
	public final android.widget.ImageView actionIcon;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback1;
	@Nullable
	private final android.view.View.OnClickListener mCallback2;

	public ItemOndemandCategoryVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Collects the layout's views into 11 slots, tagged views by their tag index and
		// bottom_panel at slot 10 through sViewsWithIds. The casts below rely on each slot holding
		// that view type, and setTag(null) then clears the binding tag from each view.
		final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
		this.bottomPanel = (android.widget.LinearLayout) bindings[10];
		this.contentLayout = (android.widget.LinearLayout) bindings[0];
		this.contentLayout.setTag(null);
		this.thumbnail = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
		this.thumbnail.setTag(null);
		this.statusIcon = (android.widget.ImageView) bindings[2];
		this.statusIcon.setTag(null);
		this.titleView = (android.widget.TextView) bindings[4];
		this.titleView.setTag(null);
		this.separatorView = (android.widget.TextView) bindings[5];
		this.separatorView.setTag(null);
		this.durationView = (android.widget.TextView) bindings[6];
		this.durationView.setTag(null);
		this.channelView = (android.widget.TextView) bindings[8];
		this.channelView.setTag(null);
		this.detailView = (android.widget.TextView) bindings[9];
		this.detailView.setTag(null);
		this.nameView = (android.widget.TextView) bindings[7];
		this.nameView.setTag(null);
		this.actionIcon = (android.widget.ImageView) bindings[3];
		this.actionIcon.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
		mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
		// Marks everything dirty so the first executeBindings attaches the click listeners and
		// fills the views from the variables, which are still null at this point.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 is the rebind-all bit, and it also matches the 0x5 mask in executeBindings, so
			// one full pass both attaches the listeners and binds the program data.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True while a setter or invalidateAll has marked work that executeBindings has not
			// yet consumed.
			if (mDirtyFlags != 0) return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Ids 12 and 6 match the ids the setters pass to notifyPropertyChanged; any other id
		// returns false and changes nothing.
		if (12 == variableId) {
			setProgram((com.garlavo.feitv.ui.model.UIProgram) variable);
		} else if (6 == variableId) {
			setListener((com.garlavo.feitv.ui.listener.VideoItemListener) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setProgram(@Nullable com.garlavo.feitv.ui.model.UIProgram Program) {
		this.mProgram = Program;
		synchronized (this) {
			// Bit 0x1 is the program and falls inside the 0x5 mask, so a new program rebinds every
			// text, image and icon view.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}

	public void setListener(@Nullable com.garlavo.feitv.ui.listener.VideoItemListener Listener) {
		this.mListener = Listener;
		synchronized (this) {
			// Bit 0x2 is not tested in executeBindings, so a new listener rebinds no view; clicks
			// pick it up because the callback reads mListener when it fires.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Reading and clearing in one locked step means a setter that runs while the views are
			// being updated sets its bit again and gets its own later pass instead of being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		java.lang.String programIdString = null;
		java.lang.String categoryIdString = null;
		com.garlavo.feitv.ui.model.UIProgram program = mProgram;
		com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;
		java.lang.String programImageUrl = null;
		java.lang.String programTitle = null;
		boolean programAccessAvailable = false;
		java.lang.String programRuntime = null;
		android.graphics.drawable.Drawable programIcon = null;
		java.lang.String separator = null;
		java.lang.String programDescription = null;
		long dirtyFlagsOffset02 = dirtyFlags & 0x5L;
		if (dirtyFlagsOffset02 != 0) {
			// With a null program every value stays null or false, so the texts are cleared, the
			// thumbnail is bound with a null URL and the icon falls back to the lock drawable.
			if (program != null) {
				// read program.programCode
				programIdString = program.getProgramCode();
				// read program.dateText
				categoryIdString = program.getDateText();
				// read program.thumbnailImageUrl
				programImageUrl = program.getThumbnailImageUrl();
				// read program.accessible
				programAccessAvailable = program.isAccessible();
				// read program.name
				programTitle = program.getName();
				// read program.runtimeText
				programRuntime = program.getRuntimeText();
				// read program.description
				programDescription = program.getDescription();
			}
			if ((dirtyFlags & 0x5L) != 0) {
				if (programAccessAvailable) {
					dirtyFlags |= 0x10L;
				} else {
					dirtyFlags |= 0x8L;
				}
			}
			// read programAccessAvailable ? @drawable/common_program_play : @drawable/common_program_lock
			programIcon = getDrawableFromResource(statusIcon, programAccessAvailable ? R.drawable.common_program_play : R.drawable.common_program_lock);
			// read TextUtils.isEmpty(programTitle)
			boolean programTitleIsEmpty = android.text.TextUtils.isEmpty(programTitle);
			// read programTitleIsEmpty ? "" : "|"
			separator = programTitleIsEmpty ? "" : "|";
			if ((dirtyFlags & 0x5L) != 0) {
				if (programTitleIsEmpty) {
					dirtyFlags |= 0x40L;
				} else {
					dirtyFlags |= 0x20L;
				}
			}
		}
		// Listeners are attached only on a full rebind, since the callback objects never change
		// after construction.
		if ((dirtyFlags & 0x4L) != 0) {
			this.contentLayout.setOnClickListener(mCallback1);
			this.actionIcon.setOnClickListener(mCallback2);
		}
		if ((dirtyFlags & 0x5L) != 0) {
			// All eight views are written together whenever bit 0x1 or 0x4 is set, even if only
			// one program field changed.
			com.garlavo.feitv.util.ViewUtil.bindImageUrl(this.thumbnail, programImageUrl);
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusIcon, programIcon);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, programTitle);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.separatorView, separator);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, programRuntime);
			// channelView shows the program's date text, and nameView below it shows the program
			// code.
			android.databinding.adapters.TextViewBindingAdapter.setText(this.channelView, categoryIdString);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.detailView, programDescription);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, programIdString);
		}
	}

	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// Source 1 is the content layout, which fires onProgramClick. Source 2 is the action icon,
		// which fires onShareClick. Both are numbered in the constructor.
		switch (sourceId) {
			case 1: {
				// localize variables for thread safety
				// listener != null
				boolean listenerJavaLangObjectNull = false;
				// program
				com.garlavo.feitv.ui.model.UIProgram program = mProgram;
				// listener
				com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;

				listenerJavaLangObjectNull = (listener) != (null);
				if (listenerJavaLangObjectNull) {
					// Both the listener and the program must be non-null, or the click is dropped.
					// The listener receives program.getProgram(), not the UIProgram itself.
					if (!(program == null)) {
						listener.onProgramClick(program.getProgram());
					}
				}
				break;
			}
			case 2: {
				// localize variables for thread safety
				// program
				com.garlavo.feitv.ui.model.UIProgram program = mProgram;
				// listener != null
				boolean listenerJavaLangObjectNull = false;
				// listener
				com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;

				listenerJavaLangObjectNull = (listener) != (null);
				if (listenerJavaLangObjectNull) {
					if (!(program == null)) {
						// Uses the same null rules as source 1 but fires the share callback.
						listener.onShareClick(program.getProgram());
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are tracked, so a field change never triggers a rebind.
		return false;
	}

	// dirty flag
	private   long mDirtyFlags = 0xffffffffffffffffL;
}
