/*
 * Draws a row of round page indicators, one per page and centred in the view, with the dot at
 * currentPage in the marked colours and the rest in the unmarked ones. Colours, dot size and
 * spacing come from XML attributes. A colour left at 0 counts as unset, and that fill or border is
 * skipped, so with no colour attributes nothing is visible. NLViewPager sets the page count and
 * moves currentPage as pages change, and the setters trigger a redraw.
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

/**
 * <b>Description:</b>
 * 和 {@link NLViewPager} 结合使用的圆点
 */
public class NLPagerDotsView extends View {

    /**
     * Zero-based; it becomes -1 when the page count is set to 0, and then no dot is marked.
     */
    private int currentPage;
    private int totalPages;

    private int markedColor;
    private int markedBorderColor;
    private int unmarkedColor;
    private int unmarkedBorderColor;
    /**
     * in pixel
     */
    private int dotSize = 10;
    /**
     * in pixel
     */
    private int dotSpacing = 12;

    /**
     * One Paint is reused for every circle; its style and colour are set again before each draw.
     */
    private Paint paint;


    public NLPagerDotsView(Context context) {
        super(context);
        initAttributes(null);
    }

    public NLPagerDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Any attribute that is not given keeps its default; getDimensionPixelSize converts dimension
     * values to whole pixels.
     */
    private void initAttributes(AttributeSet attrs){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NLPagerDotsView);
            if (a.hasValue(R.styleable.NLPagerDotsView_colorMarked)) {
                markedColor = a.getColor(R.styleable.NLPagerDotsView_colorMarked,0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_borderColorMarked)) {
                markedBorderColor = a.getColor(R.styleable.NLPagerDotsView_borderColorMarked,0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_colorUnmarked)) {
                unmarkedColor = a.getColor(R.styleable.NLPagerDotsView_colorUnmarked,0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_borderColorUnmarked)) {
                unmarkedBorderColor = a.getColor(R.styleable.NLPagerDotsView_borderColorUnmarked,0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_dotSize)) {
                dotSize = a.getDimensionPixelSize(R.styleable.NLPagerDotsView_dotSize,10);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_dotSpaceHorizontal)) {
                dotSpacing = a.getDimensionPixelSize(R.styleable.NLPagerDotsView_dotSpaceHorizontal,12);
            }
            a.recycle();
        }
    }

    /**
     * Clamps currentPage when the count shrinks: currentPage 4 with 3 pages becomes 2. The redraw
     * happens even when nothing changed.
     */
    public void setTotalPage(int totalPage){
        this.totalPages = totalPage;
        if(currentPage >= totalPages){
            currentPage = totalPages-1;
        }
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Out-of-range or unchanged values are ignored and cause no redraw.
     */
    public void setCurrentPage(int currentPage) {
        if(currentPage >= 0 && currentPage < totalPages && this.currentPage!=currentPage) {
            this.currentPage = currentPage;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        getDrawingRect(rect);

        // Example: 3 pages with dotSize 10 and dotSpacing 12 give 3*10 + 2*12 = 54 px. In a 100 px
        // wide view the row starts at (100-54)/2 = 23, so the dots begin at 23, 45 and 67.
        int totalWidth = totalPages*dotSize + dotSpacing*(totalPages-1);
        int paddingLeft = (rect.width() - totalWidth)/2;
        int paddingTop = (rect.height() - dotSize)/2;

        int offsetLeft = paddingLeft;
        int offsetTop = paddingTop;
        for(int i=0;i<totalPages;i++){
            Rect r = new Rect();
            r.left = offsetLeft;
            r.top = offsetTop;
            r.right = offsetLeft+dotSize;
            r.bottom = offsetTop+dotSize;
            // Integer division: an odd dotSize such as 11 gives a centre offset and a radius of 5,
            // not 5.5.
            float cx = offsetLeft+dotSize/2;
            float cy = offsetTop+dotSize/2;
            float radius = dotSize/2;
            if(i == currentPage){
                // The 1 px border is centred half a pixel beyond the radius, so it spans radius to
                // radius+1 and sits just outside the fill instead of over it.
                if(markedBorderColor != 0){
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(markedBorderColor);
                    paint.setStrokeWidth(1f);
                    canvas.drawCircle(cx, cy, radius+0.5f, paint);
                }

                if(markedColor != 0){
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(markedColor);
                    canvas.drawCircle(cx, cy, radius, paint);
                }
            }else{
                if(unmarkedBorderColor != 0){
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(unmarkedBorderColor);
                    paint.setStrokeWidth(1f);
                    canvas.drawCircle(cx, cy, radius+0.5f, paint);
                }

                if(unmarkedColor != 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(unmarkedColor);
                    canvas.drawCircle(cx, cy, radius, paint);
                }
            }
            offsetLeft+=dotSize+dotSpacing;
        }
    }
}
