/*
 * Mark that paints its bitmap with its top-left corner at the point the base class translated the
 * canvas to.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class NLBitmapSeekBarMark extends NLBaseSeekBarMark {

    private Bitmap bitmap;
    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
