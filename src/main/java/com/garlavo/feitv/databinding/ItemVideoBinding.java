/*
 * Binds a UIProgram and a VideoItemListener to a video card with a thumbnail, a play-or-lock icon,
 * the program name, its date text and its program code. Each setter marks a bit in mDirtyFlags and
 * requests a rebind. executeBindings takes and clears the bits under the lock and rewrites the
 * card only when the program or everything changed. The card and the action icon are the two click
 * sources, resolved in _internalCallbackOnClick against the fields as they are at click time.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;

public class ItemVideoBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final android.util.SparseIntArray sViewsWithIds;
	@Nullable
	private com.garlavo.feitv.ui.model.UIProgram mProgram;
	@Nullable
	private com.garlavo.feitv.ui.listener.VideoItemListener mListener;

	static {
		sIncludes = null;
		// No layout ids are mapped, so every view is found by its tag index, from the card at 0 to
		// the title at 6.
		sViewsWithIds = null;
	}

	// views
	@NonNull
	private final android.support.v7.widget.CardView cardView;
	@NonNull
	private final com.garlavo.android.nlwidgetkit.imageview.NLImageView thumbnail;
	@NonNull
	private final android.widget.ImageView statusIcon;
	@NonNull
	private final android.widget.TextView titleView;
	@NonNull
	public final android.widget.TextView detailView;
	@NonNull
	public final android.widget.TextView nameView;
	@NonNull
	public final android.widget.ImageView actionIcon;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback2;
	@Nullable
	private final android.view.View.OnClickListener mCallback1;

	public ItemVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Fills seven slots, but the fields do not follow slot order: titleView is slot 6 and
		// nameView is slot 4, so check the layout tags before changing any index.
		final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
		this.cardView = (android.support.v7.widget.CardView) bindings[0];
		this.cardView.setTag(null);
		this.thumbnail = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
		this.thumbnail.setTag(null);
		this.statusIcon = (android.widget.ImageView) bindings[2];
		this.statusIcon.setTag(null);
		this.titleView = (android.widget.TextView) bindings[6];
		this.titleView.setTag(null);
		this.detailView = (android.widget.TextView) bindings[5];
		this.detailView.setTag(null);
		this.nameView = (android.widget.TextView) bindings[4];
		this.nameView.setTag(null);
		this.actionIcon = (android.widget.ImageView) bindings[3];
		this.actionIcon.setTag(null);
		setRootTag(root);
		// listeners
		mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
		mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 also passes the 0x5 data mask, so one full pass both attaches the listeners and
			// binds the program.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Uses the ids the setters pass to notifyPropertyChanged, 12 for the program and 6 for the
		// listener; other ids return false.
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
			// Bit 0x1 matches the 0x5 mask, so a new program rewrites the thumbnail, the icon and
			// all three texts.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}

	public void setListener(@Nullable com.garlavo.feitv.ui.listener.VideoItemListener Listener) {
		this.mListener = Listener;
		synchronized (this) {
			// Bit 0x2 lies outside both masks in executeBindings, so this triggers a pass that
			// changes no view; the click callback uses mListener directly.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Clearing under the lock lets a setter that races with this pass mark itself dirty
			// again for the next one.
			mDirtyFlags = 0;
		}
		java.lang.String programIdString = null;
		java.lang.String programImageUrl = null;
		java.lang.String categoryIdString = null;
		com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;
		boolean programAccessAvailable = false;
		com.garlavo.feitv.ui.model.UIProgram program = mProgram;
		java.lang.String title = null;
		android.graphics.drawable.Drawable programIcon = null;
		long dirtyFlagsOffset02 = dirtyFlags & 0x5L;
		if (dirtyFlagsOffset02 != 0) {

			// A null program leaves the texts and the URL null and the access flag false, so the
			// card is cleared and shows the lock icon.
			if (program != null) {
				// read program.programCode
				programIdString = program.getProgramCode();
				// read program.thumbnailImageUrl
				programImageUrl = program.getThumbnailImageUrl();
				// read program.dateText
				categoryIdString = program.getDateText();
				// read program.accessible
				programAccessAvailable = program.isAccessible();
				// read program.name
				title = program.getName();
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
		}
		if ((dirtyFlags & 0x4L) != 0) {
			this.cardView.setOnClickListener(mCallback1);
			this.actionIcon.setOnClickListener(mCallback2);
		}
		if ((dirtyFlags & 0x5L) != 0) {
			com.garlavo.feitv.util.ViewUtil.bindImageUrl(this.thumbnail, programImageUrl);
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusIcon, programIcon);
			// titleView shows the program name, detailView the date text and nameView the program
			// code.
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.detailView, categoryIdString);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, programIdString);
		}
	}

	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
		// Source 1 is the whole card, which fires onProgramClick. Source 2 is the action icon, which
		// fires onShareClick.
		switch (sourceId) {
			case 1: {
				// localize variables for thread safety
				// listener
				com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;
				// listener != null
				boolean listenerJavaLangObjectNull = false;
				// program != null
				boolean programJavaLangObjectNull = false;
				// program
				com.garlavo.feitv.ui.model.UIProgram program = mProgram;

				listenerJavaLangObjectNull = (listener) != (null);
				if (listenerJavaLangObjectNull) {
					programJavaLangObjectNull = (program) != (null);
					if (programJavaLangObjectNull) {
						// The listener receives the wrapped program from getProgram(); a click
						// with either field null does nothing.
						listener.onProgramClick(program.getProgram());
					}
				}
				break;
			}
			case 2: {
				// localize variables for thread safety
				// listener != null
				boolean listenerJavaLangObjectNull = false;
				// listener
				com.garlavo.feitv.ui.listener.VideoItemListener listener = mListener;
				// program != null
				boolean programJavaLangObjectNull = false;
				// program
				com.garlavo.feitv.ui.model.UIProgram program = mProgram;

				listenerJavaLangObjectNull = (listener) != (null);
				if (listenerJavaLangObjectNull) {

					programJavaLangObjectNull = (program) != (null);
					if (programJavaLangObjectNull) {
						// Uses the same guards as the card click, but the share callback fires.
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
		// No observable fields are tracked, so this always reports no change.
		return false;
	}

	// dirty flag
	private   long mDirtyFlags = 0xffffffffffffffffL;
}
