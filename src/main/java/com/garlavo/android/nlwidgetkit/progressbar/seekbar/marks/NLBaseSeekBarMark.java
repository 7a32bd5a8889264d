/*
 * Base for seek bar marks: draw positions the canvas, subclasses paint at the origin, and
 * save/restore undoes the translation.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks;

import android.graphics.Canvas;

public abstract class NLBaseSeekBarMark {

    protected float fraction;
    protected int height;
    protected float offsetY;

    protected abstract void onDraw(Canvas canvas);

    public final void draw(Canvas canvas, int width, int height) {
        int x = (int) (width * fraction);
        // Centres the mark vertically, then raises it by offsetY: with height 40, mark height 10
        // and offsetY 5 this gives 10.
        int y = (int) ((height - this.height) / 2 - offsetY);
        canvas.save();
        {
            canvas.translate(x, y);
            onDraw(canvas);
        }
        canvas.restore();
    }

    public int getHeight() {
        return (int) (height + Math.abs(offsetY));
    }

}
