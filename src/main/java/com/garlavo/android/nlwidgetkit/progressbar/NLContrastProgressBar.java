/*
 * Draws a horizontal bar split into a left and a right colored panel by a slanted divider, placed
 * according to a ratio string such as 1:2. Every layout pass queues ProcessBitmapJob on the
 * executor from NLImageViewHelper. The job computes the divider position, paints the right panel,
 * the optional divider line and the left panel into a new bitmap, stores it in cachedBitmap and
 * posts a redraw. onDraw only copies that bitmap, so nothing shows until the first job finishes,
 * and field changes appear only after the job runs again.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public class NLContrastProgressBar extends View {

    protected int leftPanelColor;
    protected int rightPanelColor;
    protected float dividerPosition;
    protected float dividerWidth;
    protected int dividerColor;

    protected String contrastRatio;

    private Paint leftPaint;
    private Paint rightPaint;
    private Paint dividerPaint;
    private Paint bitmapPaint;

    private Path leftPath;
    private Path rightPath;
    private Path dividerPath;

    /**
     * Written by the job on a worker thread and read by onDraw on the UI thread, hence volatile.
     */
    private volatile Bitmap cachedBitmap;

    /**
     * One job instance per view, so onLayout can remove it from the queue by identity before
     * queueing it again.
     */
    private ProcessBitmapJob processJob = new ProcessBitmapJob(this);

    public NLContrastProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NLContrastProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaints();
        initPaths();
    }


    private void initPaths() {
        leftPath = new Path();
        rightPath = new Path();
        dividerPath = new Path();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        leftPaint.setStyle(Paint.Style.FILL);

        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        rightPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the colors stay 0 (transparent), the divider width stays 0 and the
        // ratio stays null, which splits the bar in half.
        if (attrs == null) {
            return;
        }

        TypedArray sa = context.obtainStyledAttributes(attrs, R.styleable.NLContrastProgressBar, 0, 0);
        if (sa.hasValue(R.styleable.NLContrastProgressBar_leftPanelColor)) {
            leftPanelColor = sa.getColor(R.styleable.NLContrastProgressBar_leftPanelColor,
                    context.getResources().getColor(R.color.color_white));
        } else {
            leftPanelColor = context.getResources().getColor(R.color.color_white);
        }

        if (sa.hasValue(R.styleable.NLContrastProgressBar_rightPanelColor)) {
            rightPanelColor = sa.getColor(R.styleable.NLContrastProgressBar_rightPanelColor,
                    context.getResources().getColor(R.color.color_grey));
        } else {
            rightPanelColor = context.getResources().getColor(R.color.color_grey);
        }

        if (sa.hasValue(R.styleable.NLContrastProgressBar_dividerColor)) {
            dividerColor = sa.getColor(R.styleable.NLContrastProgressBar_dividerColor,
                    context.getResources().getColor(android.R.color.transparent));
        } else {
            dividerColor = context.getResources().getColor(android.R.color.transparent);
        }

        if (sa.hasValue(R.styleable.NLContrastProgressBar_dividerWidth)) {
            dividerWidth = sa.getDimension(R.styleable.NLContrastProgressBar_dividerWidth, 0);
        }

        if (sa.hasValue(R.styleable.NLContrastProgressBar_contrastRatio)) {
            contrastRatio = sa.getString(R.styleable.NLContrastProgressBar_contrastRatio);
        }

        sa.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ThreadPoolExecutor executor = NLImageViewHelper.getInstance().getExecutor();
        // Removing first drops a copy that is still queued, so repeated layouts leave at most one
        // pending run; a run already in progress is not stopped.
        executor.remove(processJob);
        executor.execute(processJob);
    }

    private void computeDividerPosition() {
        // The divider's own width is subtracted first, so the left panel, divider and right panel
        // together span the measured width.
        float width = getMeasuredWidth() - dividerWidth;
        if (TextUtils.isEmpty(contrastRatio)) {
            dividerPosition = width / 2.0f;
        } else {
            String[] sArray = contrastRatio.split(":");
            // Anything that does not split into exactly two parts on ':', such as "3", throws.
            if (sArray.length != 2) {
                throw new IllegalArgumentException("The contrast ratio must be in format of x:x");
            }
            try {
                float left = Float.parseFloat(sArray[0]);
                float right = Float.parseFloat(sArray[1]);
                // Negative sides clamp to 0. With width 300 and ratio 1:2, the divider sits at
                // 300*1/3 = 100. A ratio of 0:0 gives 0/0, which is NaN, and the int cast turns it
                // into 0. A part that is not a number falls back to half the width.
                left = Math.max(0, left);
                right = Math.max(0, right);
                dividerPosition = (int) (width * left / (left + right));
            } catch (NumberFormatException e) {
                dividerPosition = (int) (width / 2.0f);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
        }

    }

    private void drawLeftPanel(Canvas canvas, float skewOffset) {
        // With no divider width, a 1.5px dark-grey strip with a drop shadow stands in for the
        // divider, just left of the slanted edge. dividerPaint is switched to FILL for this and
        // keeps those settings.
        if (dividerWidth == 0) {
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(Color.DKGRAY);
            dividerPaint.setShadowLayer(4f, 0, 6f, Color.DKGRAY);
            dividerPath.reset();
            dividerPath.moveTo(dividerPosition + skewOffset - 1.5f, 0);
            dividerPath.lineTo(dividerPosition + skewOffset, 0);
            dividerPath.lineTo(dividerPosition - skewOffset, getHeight());
            dividerPath.lineTo(dividerPosition - skewOffset - 1.5f, getHeight());
            dividerPath.close();
            canvas.drawPath(dividerPath, dividerPaint);
        }

        leftPaint.setColor(leftPanelColor);
        leftPath.reset();
        // The panel's top edge reaches skewOffset further right than its bottom edge, so the
        // boundary leans. The left panel is drawn after the right panel and divider and covers
        // whatever they overlap.
        leftPath.moveTo(0, 0);
        leftPath.lineTo(dividerPosition + skewOffset, 0);
        leftPath.lineTo(dividerPosition - skewOffset, getHeight());
        leftPath.lineTo(0, getHeight());
        leftPath.close();
        canvas.drawPath(leftPath, leftPaint);
    }

    private void drawDivider(Canvas canvas, float skewOffset) {
        canvas.drawLine(dividerPosition + skewOffset + dividerWidth / 2, 0,
                dividerPosition - skewOffset + dividerWidth / 2,
                getHeight(), dividerPaint);
    }

    private void drawRightPanel(Canvas canvas, float skewOffset) {
        rightPaint.setColor(rightPanelColor);
        rightPath.reset();
        // Starts dividerWidth to the right of the left panel's edge, leaving a slanted gap of that
        // width, which drawDivider fills with a line stroked along its middle.
        rightPath.moveTo(dividerPosition + skewOffset + dividerWidth, 0);
        rightPath.lineTo(getWidth(), 0);
        rightPath.lineTo(getWidth(), getHeight());
        rightPath.lineTo(dividerPosition - skewOffset + dividerWidth, getHeight());
        rightPath.close();
        canvas.drawPath(rightPath, rightPaint);
    }

    /**
     * Stores the value only; the job reads it the next time it runs, which happens on layout.
     */
    public void setDividerWidth(@FloatRange float width) {
        this.dividerWidth = width;
    }

    public void setDividerColor(@ColorInt int color) {
        this.dividerColor = color;
    }

    private static class ProcessBitmapJob implements Runnable {

        /**
         * A weak reference, so a queued job does not keep a detached view alive; the run simply
         * returns if the view is gone.
         */
        private WeakReference<NLContrastProgressBar> barRef;

        ProcessBitmapJob(NLContrastProgressBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void run() {
            NLContrastProgressBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            bar.computeDividerPosition();
            int height = bar.getMeasuredHeight();
            int width = bar.getMeasuredWidth();

            // Horizontal shift from the bar's middle to its top or bottom for an edge tilted 65
            // degrees from horizontal. The height is halved in integer math, so height 100 gives
            // 50 / tan 65° ≈ 23.3.
            float skewOffset = (float) (bar.getMeasuredHeight() / 2 / Math.tan(65.0 * Math.PI / 180));

            // createBitmap throws if the measured width or height is 0, so an unmeasured bar keeps
            // its last bitmap.
            if (width <= 0 || height <= 0) {
                return;
            }
            // A fresh bitmap is made on each run, so the one onDraw is showing is never drawn
            // into.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            bar.drawRightPanel(canvas, skewOffset);
            if (bar.dividerWidth != 0) {
                bar.drawDivider(canvas, skewOffset);
            }
            bar.drawLeftPanel(canvas, skewOffset);

            bar.cachedBitmap = bitmap;
            bar.postInvalidate();
        }
    }
}
