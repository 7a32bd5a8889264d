/*
 * Provides an indeterminate spinner by installing an NLProgressDrawable as the progress bar's
 * indeterminate drawable and colouring it from the android:color attribute, resolved against the
 * nlProgressBarStyle theme attribute by default. The drawable is created before attributes are
 * read because setColor writes straight into it.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garlavo.android.nlwidgetkit.R;

public class NLProgressBar extends ProgressBar {

    private NLProgressDrawable drawable;

    public NLProgressBar(Context context) {
        this(context, null);
    }

    public NLProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.nlProgressBarStyle);
    }

    public NLProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initDrawable(context, attrs, defStyle);
    }

    private void initDrawable(final Context context, final AttributeSet attrs, final int defStyle) {
        drawable = new NLProgressDrawable();
        setIndeterminateDrawable(drawable);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLProgressBar, defStyle, 0);
        // 0x42000000 is used when neither the layout, the style nor the theme supplies a colour.
        setColor(a.getColor(R.styleable.NLProgressBar_android_color, 0x42000000));
        a.recycle();
        // Hook for subclasses; it runs inside the constructor, before a subclass's own field
        // initializers have executed.
        onInitialize();
    }

    public void setColor(int color) {
        drawable.setColor(color);
    }

    protected void onInitialize() {

    }
}
