/*
 * Abstract base for the related-item row binding. It holds the image and title views passed in by
 * the subclass and declares the two variable setters that the subclass implements.
 */
package com.garlavo.feitv.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.feitv.ui.listener.OnProgramClickListener;
import com.garlavo.feitv.ui.model.UIDetailItem;

public abstract class ItemDetailRelatedBinding extends ViewDataBinding {
    @NonNull
    public final NLImageView mboundView1;
    @NonNull
    public final TextView titleText;
    /**
     * Written by the subclass setters and read when the title is bound and when a click is
     * handled.
     */
    protected OnProgramClickListener mProgramClickListener;
    protected UIDetailItem mItem;

    /**
     * The views arrive already mapped; this constructor only stores them.
     */
    protected ItemDetailRelatedBinding(@Nullable final DataBindingComponent bindingComponent, @Nullable final View root, final int localFieldCount, final NLImageView mboundView1, final TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.mboundView1 = mboundView1;
        this.titleText = titleText;
    }

    public abstract void setProgramClickListener(@Nullable final OnProgramClickListener p0);

    public abstract void setItem(@Nullable final UIDetailItem p0);
}
