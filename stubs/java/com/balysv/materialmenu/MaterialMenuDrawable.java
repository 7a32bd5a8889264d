/*
 * Keeps three strokes in dp around the bounds' centre and moves them by linear blending, from a
 * 400 ms animator, a direct state set or an offset clamped to 0 through 2, then draws them as
 * lines. Each of those three calls first cancels a running animation.
 */
package com.balysv.materialmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the material-menu library's MaterialMenuDrawable (not served): a toolbar icon of
 * three strokes that shows a burger or a back arrow, and morphs its strokes from one to the other
 * when animated or given a transformation offset.
 */
public class MaterialMenuDrawable extends Drawable {

    /**
     * Only burger and arrow exist here, with one animation state and one stroke, while the library
     * also has X and check icons, more animation states and more stroke widths.
     */
    public enum IconState {
        // Each state is three strokes {x1, y1, x2, y2} in dp around the icon's centre.
        BURGER(new float[][]{{-9, -6, 9, -6}, {-9, 0, 9, 0}, {-9, 6, 9, 6}}),
        ARROW(new float[][]{{-8, 0, -1, -7}, {-8, 0, 9, 0}, {-8, 0, -1, 7}});

        final float[][] strokes;

        IconState(float[][] strokes) {
            this.strokes = strokes;
        }
    }

    public enum AnimationState {
        BURGER_ARROW(IconState.BURGER, IconState.ARROW);

        final IconState first;
        final IconState second;

        AnimationState(IconState first, IconState second) {
            this.first = first;
            this.second = second;
        }
    }

    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private static final int SIZE_DP = 40;
    private static final long ANIMATION_MS = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int size;
    private final float[][] shown = new float[3][4];
    private IconState iconState = IconState.BURGER;
    private ValueAnimator animator;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        size = Math.round(SIZE_DP * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.dp * density);
        blend(iconState, iconState, 0);
    }

    public void setIconState(IconState state) {
        cancelAnimation();
        iconState = state;
        blend(state, state, 0);
    }

    /**
     * Morphs from the shown strokes to the state's strokes; the state counts as set at once.
     */
    public void animateIconState(final IconState state) {
        cancelAnimation();
        if (state == iconState) {
            return;
        }
        final float[][] from = new float[3][];
        for (int i = 0; i < 3; i++) {
            from[i] = shown[i].clone();
        }
        iconState = state;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                blend(from, state.strokes, (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 0 shows the first state, 1 the second and 2 the first again; values between are morphs.
     */
    public void setTransformationOffset(AnimationState animationState, float offset) {
        cancelAnimation();
        float value = Math.max(0f, Math.min(2f, offset));
        if (value <= 1f) {
            blend(animationState.first, animationState.second, value);
        } else {
            blend(animationState.second, animationState.first, value - 1f);
        }
        iconState = value < 0.5f || value > 1.5f ? animationState.first : animationState.second;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void blend(IconState from, IconState to, float fraction) {
        blend(from.strokes, to.strokes, fraction);
    }

    private void blend(float[][] from, float[][] to, float fraction) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                shown[i][j] = from[i][j] + (to[i][j] - from[i][j]) * fraction;
            }
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        for (float[] s : shown) {
            canvas.drawLine(cx + s[0] * density, cy + s[1] * density, cx + s[2] * density, cy + s[3] * density, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
