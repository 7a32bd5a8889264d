/*
 * Draws an animated indeterminate spinner: a single arc whose ends chase each other while the
 * whole canvas rotates. Each draw call computes the fraction of a 1333 ms cycle that has passed,
 * moves the arc's offset and its start and end angles from the values saved at the end of the
 * previous cycle, rotates the canvas and paints the arc. When a cycle completes, the current
 * angles are saved as the base for the next one. While running, draw requests another frame
 * through invalidateSelf, so the animation advances only as long as the drawable keeps being
 * drawn; start and stop switch that loop and reset timing and arc state.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

public class NLProgressDrawable extends Drawable implements Animatable {

    private int color;

    private final Ring ring = new Ring();

    /**
     * setAlpha stores values on a 0..256 scale so that multiplying and shifting right by 8 in
     * updateRingColor keeps full alpha exact.
     */
    private int alpha = 0xFF;

    /**
     * -1 means the current cycle's clock starts at the next draw.
     */
    private long startTime;

    /**
     * Cycle index from 0 to 4, used only to compute the rotation angle.
     */
    private int cycle;

    private boolean running;

    private float rotation;

    public NLProgressDrawable() {
        updateRingColor();
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            updateRingColor();
        }
    }

    private void updateRingColor() {
        // Scales the colour's own alpha by the drawable alpha: colour alpha 128 with
        // setAlpha(255), stored as 256, gives 128*256>>8 = 128; the shift pair on the next line
        // clears the top byte so only RGB remains.
        int alpha = (color >>> 24) * this.alpha >> 8;
        int alphaColor = (alpha << 24) | (color << 8 >>> 8);
        // Skips invalidation when the effective colour is unchanged.
        if (alphaColor != ring.getColor()) {
            ring.setColor(alphaColor);
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The ring recomputes its arc rectangle and stroke width from the new bounds.
        ring.updateBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        final float angleProgress = computeProgress();
        updateRing(angleProgress);
        final int saveCount = canvas.save();
        final Rect bounds = getBounds();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        ring.draw(canvas);
        canvas.restoreToCount(saveCount);
        // A completed cycle is drawn with its final angles before advanceCycle rebases the ring,
        // so the next frame starts from the angles reached.
        if (angleProgress >= 1) {
            advanceCycle();
        }
        // Requesting another frame only while running keeps the animation going; after stop, the
        // drawable draws once more in its reset state and then stops asking.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps 0..255 onto 0..256 (255 becomes 256, 128 becomes 129) for the shift in
        // updateRingColor.
        alpha += alpha >> 7;
        if (this.alpha != alpha) {
            this.alpha = alpha;
            updateRingColor();
        }
    }

    @Override
    public int getAlpha() {
        // Returns the effective alpha after combining with the colour's own alpha, not the value
        // passed to setAlpha.
        return ring.getColor() >>> 24;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ring.setColorFilter(colorFilter);
    }

    @Override
    public ColorFilter getColorFilter() {
        return ring.getColorFilter();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // Repeated start calls while running don't restart the cycle.
        if (!running) {
            running = true;
            reset();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        // Clearing rotation and all ring angles gives the stopped drawable a zero sweep and makes
        // the next start begin from zero.
        running = false;
        rotation = 0;
        ring.reset();
        invalidateSelf();
    }

    private float computeProgress() {
        if (!running) {
            return 0;
        }
        // The clock begins at the first draw after start; elapsed time over 1333 ms is clamped to
        // 0..1, e.g. 666 ms gives about 0.5.
        final long time = AnimationUtils.currentAnimationTimeMillis();
        if (startTime == -1) {
            startTime = time;
        }
        float progress = ((time - startTime) / 1333.0f);
        progress = Math.min(progress, 1.0f);
        progress = Math.max(progress, 0.0f);
        return progress;
    }

    private void reset() {
        startTime = -1;
        cycle = 0;
    }

    private void updateRing(float progress) {
        final Ring ring = this.ring;
        final float offset = ring.getPrevOffset();
        final float startAngle = ring.getPrevStartAngle();
        final float endAngle = ring.getPrevEndAngle();

        // All ring values are fractions of a full turn (Ring.draw multiplies by 360); the offset
        // advances a quarter turn per cycle.
        ring.setOffset(offset + 0.25f * progress);

        // The start edge moves 0.8 turn, but only during the second half of the cycle, because
        // EndCurveInterpolator stays at 0 until progress 0.5.
        ring.setStartAngle(startAngle + EndCurveInterpolator.instance.getInterpolation(progress) * 0.8f);

        // The end edge grows during the first half, reaching 0.8 turn minus strokeAngle by
        // progress 0.5, so the arc first lengthens and then shrinks as the start edge catches up.
        ring.setEndAngle(endAngle + (0.8f - ring.getStrokeAngle()) *
                StartCurveInterpolator.instance.getInterpolation(progress));

        // (0.25*360*8)/5 is 144 degrees per cycle; five cycles give 720 degrees, so wrapping cycle
        // from 4 back to 0 lands on whole turns and the rotation doesn't jump.
        rotation = (progress + cycle) * (0.25f * 360.0f * 8) / 5;
    }

    private void advanceCycle() {
        final Ring ring = this.ring;
        // Moving the start edge onto the end edge and saving makes the next cycle begin where the
        // arc ended; the saved values keep accumulating across cycles.
        ring.setStartAngle(ring.getEndAngle());
        ring.saveState();
        startTime = AnimationUtils.currentAnimationTimeMillis();
        cycle = (cycle + 1) % 5;
    }

    /**
     * Holds the paint, the arc rectangle and the current and saved angle values of the single arc;
     * current values are rebuilt from the saved ones on every frame.
     */
    private static class Ring {
        private final Paint paint = new Paint();

        private final RectF bounds = new RectF();

        private float strokeAngle;

        private float offset;

        private float startAngle;

        private float endAngle;

        private float prevOffset;

        private float prevStartAngle;

        private float prevEndAngle;

        public Ring() {
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void draw(final Canvas canvas) {
            final float start = (this.startAngle + this.offset) * 360.0f;
            // Sweep is the end minus the start in degrees, both shifted by the same offset.
            final float sweep = (this.endAngle + this.offset) * 360.0f - start;

            canvas.drawArc(bounds, start, sweep, false, paint);
        }

        public void updateBounds(Rect rect) {
            final int w = rect.width();
            final int h = rect.height();
            final float xs = w;
            final float ys = h;
            // Sizes everything from the smaller side s: stroke s/12 and diameter 0.75s, centred in
            // the rect; e.g. a 48x48 rect gives stroke 4, diameter 36 and a 6 px margin on each
            // side.
            final float s = Math.min(xs, ys);
            if (s > 0) {
                final float sw = 4.0f * s / 48.0f;
                final float size = 18.0f * s / 48.0f * 2.0f;
                final float left = (w - size) / 2.0f;
                final float top = (h - size) / 2.0f;
                // Derived from the stroke width relative to the circle's circumference; updateRing
                // subtracts it from the end edge's travel.
                strokeAngle = (float) Math.toRadians(sw / (size * Math.PI));
                paint.setStrokeWidth(sw);
                bounds.set(rect.left + left, rect.top + top, rect.right - left, rect.bottom - top);
            } else {
                // Empty or zero-sized bounds clear the stroke and the rectangle.
                strokeAngle = 0.0f;
                paint.setStrokeWidth(0.0f);
                bounds.setEmpty();
            }
        }

        public void setColor(int color) {
            paint.setColor(color);
        }

        public int getColor() {
            return paint.getColor();
        }

        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        public ColorFilter getColorFilter() {
            return paint.getColorFilter();
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        public void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public void setEndAngle(float endAngle) {
            this.endAngle = endAngle;
        }

        public float getEndAngle() {
            return endAngle;
        }

        public float getStrokeAngle() {
            return strokeAngle;
        }

        public float getPrevOffset() {
            return prevOffset;
        }

        public float getPrevStartAngle() {
            return prevStartAngle;
        }

        public float getPrevEndAngle() {
            return prevEndAngle;
        }

        public void saveState() {
            prevOffset = offset;
            prevStartAngle = startAngle;
            prevEndAngle = endAngle;
        }

        public void reset() {
            // Zeroes both current and saved values, so the next cycle starts with no offset and a
            // zero-length arc.
            offset = prevOffset = 0.0f;
            startAngle = prevStartAngle = 0.0f;
            endAngle = prevEndAngle = 0.0f;
        }
    }

    /**
     * Shared stateless instance; runs the whole accelerate-decelerate curve over the first half of
     * the input (0.25 maps to 0.5) and stays at 1 afterwards.
     */
    private static class StartCurveInterpolator extends AccelerateDecelerateInterpolator {
        public static final StartCurveInterpolator instance = new StartCurveInterpolator();

        @Override
        public float getInterpolation(final float input) {
            return super.getInterpolation(Math.min(1.0f, input * 2.0f));
        }
    }

    /**
     * Stays at 0 until input 0.5, then runs the whole curve over the second half (0.75 maps to
     * 0.5).
     */
    private static class EndCurveInterpolator extends AccelerateDecelerateInterpolator {
        public static final EndCurveInterpolator instance = new EndCurveInterpolator();

        @Override
        public float getInterpolation(final float input) {
            return super.getInterpolation(Math.max(0.0f, (input - 0.5f) * 2.0f));
        }
    }
}
