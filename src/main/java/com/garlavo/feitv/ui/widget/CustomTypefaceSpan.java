/*
 * A text span that draws and measures its text in a given Typeface. Both paint callbacks go
 * through one static helper, which swaps the paint's typeface and fakes any bold or italic style
 * that the old typeface had but the new one lacks.
 */
package com.garlavo.feitv.ui.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * Creates a new {@code CustomTypefaceSpan} with the specified font family and
     * the specified typeface
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    /**
     * Apply the specified typeface and other style flags
     */
    private static void applyTypeface(Paint paint, Typeface tf) {

        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as plain style 0.
        int oldStyle = old == null ? 0 : old.getStyle();

        // These are the style bits the old face had and the new one lacks. For example, old
        // BOLD_ITALIC (3) and a plain new face (0) give 3, so both fake bold and the skew are
        // applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
