/*
 * Mark that draws its drawable within the drawable's own bounds, relative to the translated canvas
 * origin.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class NLDrawableSeekBarMark extends NLBaseSeekBarMark {

    private Drawable drawable;

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
