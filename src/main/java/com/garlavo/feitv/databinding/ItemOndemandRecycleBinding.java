/*
 * Binds a UICategory and an OnDemandCategoryItemView to a category tile: a thumbnail, the category
 * name, and a title colour chosen by whether an image URL exists. Each setter records a bit in
 * mDirtyFlags and requests a rebind. executeBindings consumes the bits under the lock and rewrites
 * the tile only when the category or everything changed. A click on the root layout reaches the
 * view interface through _internalCallbackOnClick, which reads the fields at click time.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.garlavo.feitv.R;

public class ItemOndemandRecycleBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final android.util.SparseIntArray sViewsWithIds;
	@Nullable
	private com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView mOnDemandCategoryView;
	@Nullable
	private com.garlavo.feitv.ui.model.UICategory mCategory;

	static {
		sIncludes = null;
		// No view is mapped by id, so all three views come from tags: the root at 0, the thumbnail
		// at 1 and the title at 2.
		sViewsWithIds = null;
	}

	// views
	@NonNull
	private final android.widget.FrameLayout rootLayout;
	@NonNull
	public final com.garlavo.android.nlwidgetkit.imageview.NLImageView thumbnail;
	@NonNull
	public final android.widget.TextView titleView;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback1;

	public ItemOndemandRecycleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		this.thumbnail = (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[1];
		this.thumbnail.setTag(null);
		this.titleView = (android.widget.TextView) bindings[2];
		this.titleView.setTag(null);
		this.rootLayout = (android.widget.FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
		// Sets the rebind-all bit so the first pass both binds the category and attaches the root
		// click listener.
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
		// Ids 11 and 6 match the ids the setters pass to notifyPropertyChanged; any other id
		// returns false.
		if (11 == variableId) {
			setCategory((com.garlavo.feitv.ui.model.UICategory) variable);
		} else if (6 == variableId) {
			setOnDemandCategoryView((com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setCategory(@Nullable com.garlavo.feitv.ui.model.UICategory Category) {
		this.mCategory = Category;
		synchronized (this) {
			// Bit 0x1 falls inside the 0x5 mask, so a new category rewrites the thumbnail, the
			// text and the colour.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}

	public void setOnDemandCategoryView(@Nullable com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView OnDemandCategoryView) {
		this.mOnDemandCategoryView = OnDemandCategoryView;
		synchronized (this) {
			// Bit 0x2 is not tested in executeBindings; the new view interface is used only when
			// the root is next clicked.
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
		java.lang.String categoryImageUrl = null;
		com.garlavo.feitv.ui.model.UICategory category = mCategory;
		int titleViewColorValue = 0;
		com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView onDemandCategoryView = mOnDemandCategoryView;
		java.lang.String categoryName = null;
		boolean categoryImageUrlJavaLangObjectNull = false;
		long dirtyFlagsOffset02 = dirtyFlags & 0x5L;
		if (dirtyFlagsOffset02 != 0) {
			// A null category leaves the URL and the name null, which the next step treats as
			// having no image.
			if (category != null) {
				// read category.loadImageUrl()
				categoryImageUrl = category.loadImageUrl();
				// read category.name
				categoryName = category.getName();
			}
			// read category.imageUrl == null
			categoryImageUrlJavaLangObjectNull = (categoryImageUrl) == (null);
			if ((dirtyFlags & 0x5L) != 0) {
				if (categoryImageUrlJavaLangObjectNull) {
					dirtyFlags |= 0x10L;
				} else {
					dirtyFlags |= 0x8L;
				}
			}
			// read category.imageUrl == null ? @color/common_black : @color/common_white
			titleViewColorValue = getColorFromResource(titleView, categoryImageUrlJavaLangObjectNull ? R.color.common_black : R.color.common_white);
		}
		if ((dirtyFlags & 0x5L) != 0) {
			com.garlavo.feitv.util.ViewUtil.bindImageUrlWithFlag(this.thumbnail, categoryImageUrl, true);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, categoryName);
			this.titleView.setTextColor(titleViewColorValue);
		}
		// The click listener is attached only on a full rebind, which the constructor requests.
		if ((dirtyFlags & 0x4L) != 0) {
			this.rootLayout.setOnClickListener(mCallback1);
		}
	}

	// callback impls
	@Override
	public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

		// localize variables for thread safety
		// onDemandCategoryView
		com.garlavo.feitv.ui.passiveview.OnDemandCategoryItemView onDemandCategoryView = mOnDemandCategoryView;
		// onDemandCategoryView != null
		boolean onDemandCategoryViewJavaLangObjectNull = false;
		// category
		com.garlavo.feitv.ui.model.UICategory category = mCategory;

		onDemandCategoryViewJavaLangObjectNull = (onDemandCategoryView) != (null);
		if (onDemandCategoryViewJavaLangObjectNull) {
			// Only the view interface must be non-null. The category is passed as it stands, so a
			// tile clicked before any category was set reports null.
			onDemandCategoryView.onCategoryClick(category);
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	// dirty flag
	private   long mDirtyFlags = 0xffffffffffffffffL;
}
