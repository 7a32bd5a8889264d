/*
 * Image view that tints every drawable it is given with a ColorStateList read from its
 * TintImageView XML attribute. The list is read once during construction. After that,
 * setImageDrawable swaps each incoming drawable for a tinted copy whenever the list is non-null.
 */
package com.garlavo.feitv.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.garlavo.feitv.R;

public class TintImageView extends AppCompatImageView {

    private ColorStateList tintList;

    public TintImageView(Context context) {
        super(context);
        applyAttributes(context, null, 0, 0);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TintImageView, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute of the TintImageView styleable; it is null when the
        // attribute is not set, which leaves images untinted.
        tintList = ta.getColorStateList(0);
        ta.recycle();

        // A drawable from android:src is set by the superclass constructor before tintList is
        // read, so it is set again here to receive the tint.
        if (tintList != null && getDrawable() != null) {
            setImageDrawable(getDrawable());
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable != null && tintList != null ? tintDrawable(drawable) : drawable);
    }

    /**
     * Use the specified color state list to tint the drawable.
     *
     * @param drawable drawable you want to tint.
     * @return tinted drawable.
     */
    public Drawable tintDrawable(Drawable drawable) {
        // Copying through the constant state and then mutating keeps the tint off other drawables
        // that share the same state; without a constant state, the given drawable itself is
        // wrapped and tinted.
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable toTint = state != null ? state.newDrawable() : drawable;
        toTint = DrawableCompat.wrap(toTint).mutate();
        DrawableCompat.setTintList(toTint, tintList);
        return toTint;
    }
}
