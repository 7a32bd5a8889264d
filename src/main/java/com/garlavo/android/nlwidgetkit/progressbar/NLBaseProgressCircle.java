/*
 * Draws a circular progress indicator: a thin full ring in the background color, then a thicker
 * arc that starts at twelve o'clock and sweeps clockwise in proportion to progress out of 100.
 * Colors default to the theme's colorPrimary for progress and colorPrimaryDark for the ring. The
 * code-only constructor lets a ProgressCircleConfig override the colors and stroke width, where -1
 * means keep the default.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

public class NLBaseProgressCircle extends View {

    private Paint paint;
    private float strokeWidth;
    private int progress;
    private RectF arcBounds;
    private int backgroundColor;
    private int progressColor;

    public NLBaseProgressCircle(Context context, ProgressCircleConfig config) {
        super(context);
        applyConfig(config);
    }

    public NLBaseProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NLBaseProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        applyConfig(null);
    }

    private void applyConfig(ProgressCircleConfig config) {
        // Theme colors are read before the config so that config values can overwrite them. A
        // missing theme attribute yields 0, which is fully transparent.
        getThemeColor();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        arcBounds = new RectF();

        strokeWidth = getContext().getResources().getDimension(R.dimen.default_stroke_width);

        if (config != null) {
            // Because -1 is the unset marker and a color int of -1 is opaque white, passing white
            // through the config keeps the theme color.
            if (config.getBackgroundColor() !=  -1) {
                backgroundColor = config.getBackgroundColor();
            }
            if (config.getProgressColor() != -1) {
                progressColor = config.getProgressColor();
            }
            if (config.getStrokeWidth() != -1) {
                strokeWidth = config.getStrokeWidth();
            }
        }
    }

    private void getThemeColor() {
        int[] attrs = new int[] { R.attr.colorPrimary, R.attr.colorPrimaryDark};
        TypedArray ta = getContext().obtainStyledAttributes(null, attrs);
        try {
            progressColor = ta.getColor(0, 0);
            backgroundColor = ta.getColor(1, 0);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Center and radius come from the width alone. With width 100 and a 4px border, the ring
        // is centered at (50, 50) with radius 48, so its stroke ends flush with the edge.
        int xOffset = getWidth() / 2;
        float borderSize = getContext().getResources().getDimension(R.dimen.border_width);
        float radius = xOffset;
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(borderSize);
        canvas.drawCircle(radius, radius, (radius - borderSize / 2), paint);

        if (progress > 0) {
            paint.setColor(progressColor);
            paint.setStrokeWidth(strokeWidth);

            // The arc is inset on each side by half of the stroke width plus 2px. A 6px stroke
            // gives bounds 4..width-4, which keeps the stroke inside the view.
            float circleBounds = strokeWidth + 2;
            arcBounds.set(circleBounds / 2, circleBounds / 2, getWidth() - circleBounds / 2,
                    getHeight() - circleBounds / 2);
            // Angle 270 is the top under Android's clockwise-from-three-o'clock convention;
            // progress 25 sweeps 90 degrees, ending at three o'clock.
            float angle = progress / 100.0f * 360.0f;

            canvas.drawArc(arcBounds, 270, angle, false, paint);
        }
    }

    /**
     * Only stores the value and requests a redraw through postInvalidate, so it may be called off
     * the UI thread. Values of 0 or below draw no arc.
     */
    public synchronized void setProgress(@IntRange int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public static class ProgressCircleConfig {
        Builder builder;
        /**
         * Keeps the builder itself, so the getters read the builder's current fields.
         */
        public ProgressCircleConfig(@NonNull Builder builder) {
            this.builder = builder;
        }

        public int getBackgroundColor() {
            return builder.backgroundColor;
        }

        public int getProgressColor() {
            return builder.progressColor;
        }

        public float getStrokeWidth() {
            return builder.strokeWidth;
        }

        public static class Builder {
            int backgroundColor = -1;
            int progressColor = -1;
            float strokeWidth = -1;

            public Builder setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            public Builder setProgressColor(int progressColor) {
                this.progressColor = progressColor;
                return this;
            }

            public Builder setStrokeWidth(float strokeWidth) {
                this.strokeWidth = strokeWidth;
                return this;
            }

            public ProgressCircleConfig build() {
                return new ProgressCircleConfig(this);
            }
        }
    }
}
