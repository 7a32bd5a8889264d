/*
 * Binds a UIEpg and an OnEpgItemView to a programme-guide row: a thumbnail, the episode title and
 * description, a status icon, an on-now label and a watching label. Each setter marks a bit in
 * mDirtyFlags and requests a rebind. executeBindings consumes the bits under the lock. It binds
 * the episode data when the epg or everything changed, and it sets the click listener and the
 * localized label texts only on a full rebind. A click on the root hands the clicked view and the
 * current epg to the listener.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;

public class ListEpgItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final android.util.SparseIntArray sViewsWithIds;
	@Nullable
	private com.garlavo.feitv.ui.passiveview.OnEpgItemView mListener;
	@Nullable
	private com.garlavo.feitv.ui.model.UIEpg mEpg;

	static {
		sIncludes = null;
		sViewsWithIds = null;
	}

	// views
	@NonNull
	public final android.widget.TextView titleView;
	@NonNull
	private final android.widget.RelativeLayout rootLayout;
	@NonNull
	public final android.widget.TextView onNowView;
	@NonNull
	public final android.widget.TextView descriptionView;
	@NonNull
	public final android.widget.TextView watchingView;
	@NonNull
	public final com.garlavo.android.nlwidgetkit.imageview.NLImageView thumbnail;
	@NonNull
	public final android.widget.ImageView statusIcon;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback1;

	public ListEpgItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Seven slots, all filled from tags: root 0, thumbnail 1, status icon 2, watching 3,
		// description 4, on-now 5, title 6.
		final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
		this.titleView = (android.widget.TextView) bindings[6];
		this.titleView.setTag(null);
		this.thumbnail = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
		this.thumbnail.setTag(null);
		this.statusIcon = (android.widget.ImageView) bindings[2];
		this.statusIcon.setTag(null);
		this.rootLayout = (android.widget.RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.onNowView = (android.widget.TextView) bindings[5];
		this.onNowView.setTag(null);
		this.descriptionView = (android.widget.TextView) bindings[4];
		this.descriptionView.setTag(null);
		this.watchingView = (android.widget.TextView) bindings[3];
		this.watchingView.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
		// The rebind-all bit 0x4 passes both the 0x6 data mask and the 0x4 mask, so the first pass
		// fills everything.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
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
		// Here 5 is the listener and 3 the epg, matching the ids passed to notifyPropertyChanged;
		// other ids return false.
		if (5 == variableId) {
			setListener((com.garlavo.feitv.ui.passiveview.OnEpgItemView) variable);
		} else if (3 == variableId) {
			setEpg((com.garlavo.feitv.ui.model.UIEpg) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setListener(@Nullable com.garlavo.feitv.ui.passiveview.OnEpgItemView Listener) {
		this.mListener = Listener;
		synchronized (this) {
			// In this class bit 0x1 is the listener. It lies outside both masks in
			// executeBindings, so no view changes; the click callback reads mListener directly.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(5);
		super.requestRebind();
	}

	public void setEpg(@Nullable com.garlavo.feitv.ui.model.UIEpg Epg) {
		this.mEpg = Epg;
		synchronized (this) {
			// Bit 0x2 matches the 0x6 mask, so a new epg rewrites every data view.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(3);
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
		com.garlavo.feitv.ui.model.UIEpg epg = mEpg;
		boolean programIsLive = false;
		int onNowViewVisibility = 0;
		int programAccessViewVisibility = 0;
		java.lang.String programAbstract = null;
		android.graphics.drawable.Drawable programIcon = null;
		boolean programFree = false;
		java.lang.String programImageUrl = null;
		java.lang.String title = null;
		boolean programAccessAvailable = false;
		long dirtyFlagsOffset02 = dirtyFlags & 0x6L;
		if (dirtyFlagsOffset02 != 0) {
			// read (epg) != (null)
			boolean epgJavaLangObjectNull = false;
			epgJavaLangObjectNull = (epg) != (null);
			// read epg.liveNow
			boolean epgLive = false;
			// Each flag defaults to false when epg is null, so a null entry shows no on-now label,
			// hides the status icon and picks the play drawable.
			if (epgJavaLangObjectNull) {
				epgLive = epg.isLiveNow();
			}
			// The ternary yields epgLive unchanged; the same holds for the two flags below.
			programIsLive = epgLive ? epgLive : false;
			// read epg.selected
			boolean epgFree = false;
			if (epgJavaLangObjectNull) {
				// The icon image chosen below depends on isSelected(), not on availability.
				epgFree = epg.isSelected();
			}
			programFree = epgFree ? epgFree : false;
			// read epg.available
			boolean epgAccessAvailable = false;
			if (epgJavaLangObjectNull) {
				epgAccessAvailable = epg.isAvailable();
			}
			programAccessAvailable = epgAccessAvailable ? epgAccessAvailable : false;
			if (epgJavaLangObjectNull) {
				// read epg.imageUrl
				programImageUrl = epg.getImageUrl();
				// read epg.episodeDescription
				programAbstract = epg.getEpisodeDescription();
				// read epg.episode
				title = epg.getEpisode();
			}
			if ((dirtyFlags & 0x6L) != 0) {
				dirtyFlags |= programIsLive ? 0x100L : 0x80L;
			}
			if ((dirtyFlags & 0x6L) != 0) {
				if (programFree) {
					dirtyFlags |= 0x40L;
				} else {
					dirtyFlags |= 0x20L;
				}
			}
			if ((dirtyFlags & 0x6L) != 0) {
				if (programAccessAvailable) {
					dirtyFlags |= 0x10L;
				} else {
					dirtyFlags |= 0x8L;
				}
			}
			// read programIsLive ? View.VISIBLE : View.GONE
			onNowViewVisibility = programIsLive ? View.VISIBLE : View.GONE;
			// read programFree ? @drawable/common_program_lock : @drawable/common_program_play
			programIcon = getDrawableFromResource(statusIcon, programFree ? R.drawable.common_program_lock : R.drawable.common_program_play);
			// read programAccessAvailable ? View.VISIBLE : View.GONE
			programAccessViewVisibility = programAccessAvailable ? View.VISIBLE : View.GONE;
		}
		if ((dirtyFlags & 0x6L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
			com.garlavo.feitv.util.ViewUtil.bindImageUrl(this.thumbnail, programImageUrl);
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusIcon, programIcon);
			// The image and the visibility come from different flags: selection picks the
			// drawable, and availability decides whether it shows at all.
			this.statusIcon.setVisibility(programAccessViewVisibility);
			this.onNowView.setVisibility(onNowViewVisibility);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, programAbstract);
		}
		if ((dirtyFlags & 0x4L) != 0) {
			this.rootLayout.setOnClickListener(mCallback1);
			// Both label texts come from localized strings under fixed keys and do not depend on
			// the epg, so they are set only on a full rebind.
			com.garlavo.feitv.util.ViewUtil.setTextSafe(this.onNowView, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.weglive.onnow"));

			android.databinding.adapters.TextViewBindingAdapter.setText(this.watchingView, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.weglive.watching"));
		}
	}

	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

		// localize variables for thread safety
		// listener
		com.garlavo.feitv.ui.passiveview.OnEpgItemView listener = mListener;
		// listener != null
		boolean listenerJavaLangObjectNull = false;
		// epg
		com.garlavo.feitv.ui.model.UIEpg epg = mEpg;

		listenerJavaLangObjectNull = (listener) != (null);
		if (listenerJavaLangObjectNull) {
			// Only the listener is checked. The epg may be null and is passed as it stands,
			// together with the view that was clicked.
			listener.onEpgItemClick(callbackArg_0, epg);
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
