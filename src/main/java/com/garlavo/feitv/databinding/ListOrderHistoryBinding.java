/*
 * Binds a UISubscription to an order-history row that shows its date and price. setSubscription
 * marks bit 0x1 and requests a rebind, and executeBindings then writes both texts whenever the
 * subscription or everything changed. The row has no click callbacks.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ListOrderHistoryBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final android.util.SparseIntArray sViewsWithIds;
	@Nullable
	private com.garlavo.feitv.ui.model.UISubscription mSubscription;

	static {
		sIncludes = null;
		sViewsWithIds = null;
	}

	// views
	@NonNull
	private final android.widget.RelativeLayout rootLayout;
	@NonNull
	public final android.widget.TextView dateView;
	@NonNull
	public final android.widget.TextView priceView;

	public ListOrderHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		super(bindingComponent, root, 0);
		// Three slots, all filled from tags: root 0, date 1, price 2.
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		this.dateView = (android.widget.TextView) bindings[1];
		this.dateView.setTag(null);
		this.priceView = (android.widget.TextView) bindings[2];
		this.priceView.setTag(null);
		this.rootLayout = (android.widget.RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// With a single variable, 0x1 is the subscription and 0x2 means rebind all.
			mDirtyFlags = 0x2L;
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
		// Only id 3 is accepted; any other id returns false and changes nothing.
		if (3 == variableId) {
			setSubscription((com.garlavo.feitv.ui.model.UISubscription) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setSubscription(@Nullable com.garlavo.feitv.ui.model.UISubscription Subscription) {
		this.mSubscription = Subscription;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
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
		com.garlavo.feitv.ui.model.UISubscription subscription = mSubscription;
		java.lang.String price = null;
		java.lang.String date = null;
		// The 0x3 mask covers both the subscription bit and the rebind-all bit.
		long dirtyFlagsOffset02 = dirtyFlags & 0x3L;
		if (dirtyFlagsOffset02 != 0) {

			// A null subscription leaves the date and the price null, so both views are cleared.
			if (subscription != null) {
				// read subscription.date
				date = subscription.getDate();
				// read subscription.price
				price = subscription.getPrice();
			}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, date);
			android.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, price);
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
