/*
 * TextView that forces italic: both setTypeface overloads ignore the requested style and pass
 * ITALIC to applyStyle. applyStyle asks for an italic variant of the given or default typeface and
 * skews the paint when that variant is not italic. The constructors route through the overridden
 * setTypeface.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ItalicTextView extends TextView {

    public ItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(null, Typeface.ITALIC);
    }

    public ItalicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(null, Typeface.ITALIC);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        applyStyle(typeface, Typeface.ITALIC);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        applyStyle(typeface, Typeface.ITALIC);
    }

    private void applyStyle(Typeface typeface, int styleFlag) {
        if (styleFlag > 0) {
            Typeface tf;
            if (typeface == null) {
                tf = Typeface.defaultFromStyle(styleFlag);
            } else {
                tf = Typeface.create(typeface, styleFlag);
            }

            applyTypeface(tf);

            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Keeps the bits that were requested but are missing from the typeface: with ITALIC
            // asked and a typeface of style 0, need is ITALIC, so the text is skewed by -0.25.
            int need = styleFlag & ~typefaceStyle;
            getPaint().setFakeBoldText((need & Typeface.BOLD) != 0);
            getPaint().setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            getPaint().setFakeBoldText(false);
            getPaint().setTextSkewX(0);
            applyTypeface(typeface);
        }
    }

    private void applyTypeface(Typeface typeface) {
        if (getPaint().getTypeface() != typeface) {
            getPaint().setTypeface(typeface);

            float scaleX = getTextScaleX();
            // Setting a different scale and then restoring it makes TextView relayout and redraw
            // for the new typeface.
            setTextScaleX(scaleX - 0.1f);
            setTextScaleX(scaleX);
        }
    }
}
