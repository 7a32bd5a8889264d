/*
 * TextView that steps its pixel text size by 1 so the single-line text width plus compound
 * drawable padding fits between the horizontal paddings, never growing past the size it was
 * inflated with. It shrinks on first layout, when the view narrows or when the text gets longer,
 * and it grows when the view widens or the text gets shorter. Both passes return early while the
 * text is empty or the view has no width.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {

    private final float initialTextSize;

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // First layout (oldw 0) and narrowing shrink, widening grows, and an equal width does
        // nothing: 0→300 shrinks, 300→400 grows, 400→300 shrinks.
        if (w >= oldw && oldw != 0) {
            if (w > oldw) {
                growTextToFit();
            }
        } else {
            shrinkTextToFit();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only the change in length counts, so replacing text with text of the same length changes
        // nothing.
        if (lengthBefore < lengthAfter) {
            shrinkTextToFit();
        } else if (lengthBefore > lengthAfter) {
            growTextToFit();
        }
    }

    private void shrinkTextToFit() {
        final CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        int measuredWidth = getWidth();
        if (measuredWidth <= 0) {
            return;
        }

        int availableWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        float currentTextWidth = getCurrentTextWidth();
        float textSize = getTextSize();
        TextPaint textPaint = getPaint();
        while (currentTextWidth == 0 || currentTextWidth > availableWidth) {
            textPaint.setTextSize(textSize);
            currentTextWidth = textPaint.measureText(text, 0, text.length()) + getCompoundDrawablePadding();
            // A zero measurement ends the loop, so it cannot spin on text that measures nothing.
            if (currentTextWidth == 0) {
                break;
            }
            // The size is decremented only after a measurement that is too wide, so the applied
            // size is the first one that fits: 40 too wide, 39 fits, 39 applied.
            if (currentTextWidth > availableWidth) {
                textSize -= 1;
            }
        }
        // Pixels, because textSize came from getTextSize; the one-argument form would treat it as
        // sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void growTextToFit() {
        final CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int measuredWidth = getWidth();
        if (measuredWidth <= 0) {
            return;
        }

        int availableWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        float currentTextWidth = getCurrentTextWidth();
        float textSize = getTextSize();
        TextPaint textPaint = getPaint();
        // Grows by 1 while the text fits and the size is below initialTextSize, and steps back one
        // on overshoot: with initial 40 and current 30, if 35 measures too wide, 34 is applied.
        while (currentTextWidth == 0 || (currentTextWidth <= availableWidth && textSize < initialTextSize)) {
            textPaint.setTextSize(textSize);
            currentTextWidth = textPaint.measureText(text, 0, text.length()) + getCompoundDrawablePadding();
            if (currentTextWidth == 0) {
                break;
            }
            if (currentTextWidth > availableWidth) {
                textSize -= 1;
                break;
            }
            textSize += 1;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private float getCurrentTextWidth() {
        CharSequence text = getText();
        TextPaint textPaint = getPaint();
        // Resets the paint to the view's size, since the fit loops leave it at their last trial
        // size.
        textPaint.setTextSize(getTextSize());
        return textPaint.measureText(text, 0, text != null ? text.length() : 0) + getCompoundDrawablePadding();
    }
}
