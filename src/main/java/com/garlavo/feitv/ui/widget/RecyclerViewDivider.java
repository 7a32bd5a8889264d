/*
 * Draws a divider strip after each visible RecyclerView item and reserves room for it. The
 * constructor accepts orientation 0 or 1 and loads the theme's listDivider drawable; the
 * four-argument form also sets a size and a solid-colour Paint. On each draw pass, onDraw walks
 * the laid-out children and computes a strip dividerSize pixels thick just past each child's
 * margin. It paints the drawable, then the Paint, into that strip, whichever of them exists.
 */
package com.garlavo.feitv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Read from the theme's listDivider attribute; it is null when the theme defines none, and
     * then only the Paint draws.
     */
    private Drawable divider;
    private int orientation;
    /**
     * Thickness in pixels of both the reserved offset and the drawn strip; it stays 6 unless the
     * four-argument constructor overrides it.
     */
    private int dividerSize = 6;
    /**
     * Stays null with the two-argument constructor, so only the themed drawable is drawn.
     */
    private Paint dividerPaint;

    public RecyclerViewDivider(Context context, int orientation) {
        // Only 0 and 1 are accepted; any other value is rejected before any resource is read.
        if (orientation != 1
                && orientation != 0) {
            throw new IllegalArgumentException("params error");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // recycle hands the TypedArray back to the system pool, so it must not be read after this
        // line.
        a.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the base class set with a bottom inset of dividerSize under every
        // item.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 1 draws dividers to the right of each child, 0 below each child
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The strip spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The strip starts below the child's bottom margin; for example, bottom 200,
            // bottomMargin 8 and dividerSize 6 give a strip from 208 to 214.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // Drawn after the drawable, so when both exist the solid rectangle covers it.
            if (dividerPaint !=null){
                c.drawRect(left,top,right,bottom,dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The strip spans the parent's height inside its top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The strip starts past the child's right margin; for example, right 300, rightMargin
            // 4 and size 6 give 304 to 310.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint !=null){
                c.drawRect(left,top,right,bottom,dividerPaint);
            }
        }
    }
}
