/*
 * A seek bar built on ProgressBar that draws its own thumb and optional marks, turns horizontal
 * touches into progress and reports drag start, progress changes and drag end to one
 * INLSeekBarEventCallback. Thumb bounds are kept in content coordinates and recomputed when size,
 * progress or max changes and on each touch; onDraw paints the marks and then the thumb over the
 * track. During measurement the top padding is raised by the tallest of the thumb and the marks,
 * then restored. Progress from touch goes straight to ProgressBar, while setProgress from code
 * also moves the thumb and reports fromUser false.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks.NLBaseSeekBarMark;

import java.util.ArrayList;

public class NLSeekBar extends ProgressBar {

    /**
     * the start offset from the original progress
     */
    float startOffset;

    /**
     * Single listener; setEventCallback replaces it, and null silences every notification.
     */
    private INLSeekBarEventCallback eventCallback;

    /**
     * True between notifyTrackingStart and notifyTrackingStop; decides whether ACTION_UP ends a
     * drag or handles a tap.
     */
    private boolean dragging;

    /**
     * Package-visible; when false, onTouchEvent ignores all touches.
     */
    boolean userSeekable;

    /**
     * Alpha fraction for the progress drawable while disabled; 1.0 means the alpha is left alone.
     */
    private float disabledAlpha;

    private Drawable thumb;

    /**
     * Minimum horizontal travel, in pixels, before a delayed touch becomes a drag.
     */
    private int touchSlop;
    private float touchDownX;

    private ColorStateList thumbTintList = null;
    private boolean hasThumbTint = false;

    /**
     * Horizontal shift applied when drawing the thumb; setThumb sets it to half the thumb width so
     * the thumb's centre marks the progress point.
     */
    private int thumbOffset;
    /**
     * Stored as a non-negative value; setMax may rescale it.
     */
    private int keyProgressIncrement = 1;
    /**
     * Integer.MIN_VALUE means not yet captured; onMeasure records the padding once and reuses it,
     * so repeated measures don't keep adding the content height.
     */
    private int basePaddingTop = Integer.MIN_VALUE;
    private int basePaddingBottom = Integer.MIN_VALUE;

    /**
     * the NLSeekBar's time mark list
     */
    private ArrayList<NLBaseSeekBarMark> timeMarks;


    public NLSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes resolve against defStyleAttr, which the two-argument constructor sets to
        // seekBarStyle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLSeekBar, defStyleAttr, 0);

        Drawable thumbDrawable = a.getDrawable(R.styleable.NLSeekBar_thumb);
        if (a.hasValue(R.styleable.NLSeekBar_thumbTint)) {
            thumbTintList = a.getColorStateList(R.styleable.NLSeekBar_thumbTint);
            hasThumbTint = true;
        }

        // Defaults to the current offset, which is still 0 here because setThumb hasn't run yet.
        int thumbOffsetLocal = a.getDimensionPixelOffset(R.styleable.NLSeekBar_thumbOffset, getThumbOffset());

        // With useDisabledAlpha false the alpha is 1.0, and drawableStateChanged never touches the
        // progress drawable.
        disabledAlpha = a.getBoolean(R.styleable.NLSeekBar_useDisabledAlpha, true)
                ? a.getFloat(R.styleable.NLSeekBar_disabledAlpha, 0.5f) : 1.0f;
        userSeekable = a.getBoolean(R.styleable.NLSeekBar_userSeekable, true);

        a.recycle();
        // Order matters: setThumb sets the offset to half the thumb width, and the following
        // setThumbOffset replaces it with the value read above.
        setThumb(thumbDrawable);
        setThumbOffset(thumbOffsetLocal);
        updateThumbTint();
        // Touch slop comes from the platform configuration for this context.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NLSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Increase the top padding by the tallest thumb or mark while measuring.
        if (basePaddingTop == Integer.MIN_VALUE) {
            // Captured once: top or bottom padding set later with setPadding is replaced by these
            // saved values at the next measure.
            basePaddingTop = getPaddingTop();
        }
        if (basePaddingBottom == Integer.MIN_VALUE) {
            basePaddingBottom = getPaddingBottom();
        }
        int maxHeight = getMaxContentHeight();
        // With no thumb and no marks the height is 0 and padding stays as is; e.g. top padding 4
        // and a 24 px thumb measure with top padding 28, then return to 4.
        if (maxHeight > 0) {
            setPadding(getPaddingLeft(), basePaddingTop + maxHeight,
                    getPaddingRight(), basePaddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Restore original padding
        setPadding(getPaddingLeft(), basePaddingTop,
                getPaddingRight(), basePaddingBottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Marks are drawn before the thumb so the thumb stays on top; both sit above what
        // ProgressBar drew.
        drawTimeMarks(canvas);
        drawThumb(canvas);
    }

    private int getMaxContentHeight() {
        // Tallest intrinsic height among the thumb and every mark; 0 when neither exists.
        int maxHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        if (timeMarks != null && !timeMarks.isEmpty()) {
            for (int i = 0; i < timeMarks.size(); ++i) {
                final NLBaseSeekBarMark baseSeekBarMark = timeMarks.get(i);
                final int height = baseSeekBarMark.getHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
        }
        return maxHeight;
    }

    protected void drawTimeMarks(Canvas canvas) {
        if (timeMarks == null || timeMarks.isEmpty()) {
            return;
        }
        final int saveCount = canvas.save();
        // Marks get a canvas translated to the content origin along with the content width and
        // height.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < timeMarks.size(); i++) {
            final NLBaseSeekBarMark baseSeekBarMark = timeMarks.get(i);
            baseSeekBarMark.draw(canvas, contentWidth, contentHeight);
        }
        canvas.restoreToCount(saveCount);
    }

    protected void drawThumb(Canvas canvas) {
        if (thumb != null) {
            final int saveCount = canvas.save();
            // Shifting left by thumbOffset turns bounds computed from the progress point into a
            // thumb centred on that point.
            canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Lets invalidations from the thumb, whose callback is this view, trigger a redraw.
        return who == thumb || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] state = getDrawableState();

        final Drawable progressDrawable = getProgressDrawable();
        // Applies only when the disabled alpha is below 1; e.g. 0.5 sets alpha 127 while disabled
        // and 255 once enabled again.
        if (progressDrawable != null && disabledAlpha < 1.0f) {
            progressDrawable.setAlpha(isEnabled() ? 255 : (int) (disabledAlpha * 255));
        }

        final Drawable thumbDrawable = this.thumb;
        if (thumbDrawable != null && thumbDrawable.isStateful()) {
            // Redraws only when the thumb reports that its look changed with the new state.
            if (thumbDrawable.setState(state)) {
                invalidateDrawable(thumbDrawable);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Drawable hotspots exist from Lollipop on; earlier versions skip this step.
        if (thumb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumb.setHotspot(x, y);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutThumb(w, h);
    }

    private void layoutThumb(int w, int h) {
        final int availableHeight = h - getPaddingTop() - getPaddingBottom();
        // Centres the thumb vertically in the content height: h 48, no padding and a 24 px thumb
        // give top 12.
        final int paddingTop = (availableHeight - (thumb == null ? 0 : thumb.getIntrinsicHeight())) / 2;
        if (thumb != null) {
            setThumbBounds(w, thumb, getScale(), paddingTop);
        }
    }

    private float getScale() {
        final int max = getMax();
        // Progress over max, e.g. 30 of 100 gives 0.3; max 0 gives 0 instead of dividing by zero.
        return max > 0 ? ((float) getProgress() / (float) max) : 0;
    }

    private void setThumbBounds(int w, @NonNull Drawable thumb, float scale, int top) {
        int available = w;
        available -= getPaddingLeft();
        available -= getPaddingRight();

        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;
        // Travel range is the content width minus the thumb width plus twice the offset, which
        // equals the content width for a half-width offset; e.g. width 200, no padding, thumb 20
        // and offset 10 give 200, so scale 0.5 puts the left edge at 100, drawn at 90 to 110.
        available += thumbOffset * 2;

        final int thumbPos = (int) (scale * available + 0.5f);

        final int topBound, bottomBound;
        // Integer.MIN_VALUE, passed during touch, keeps the previous vertical bounds and moves the
        // thumb only horizontally.
        if (top == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            topBound = top;
            bottomBound = top + thumbHeight;
        }

        final int left = thumbPos;
        final int right = left + thumbWidth;

        final Drawable background = getBackground();
        if (background != null) {
            // Hotspot bounds are in view coordinates, so the same shift that drawThumb uses is
            // added.
            final int offsetX = getPaddingLeft() - thumbOffset;
            final int offsetY = getPaddingTop();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                background.setHotspotBounds(left + offsetX, topBound + offsetY,
                        right + offsetX, bottomBound + offsetY);
            }
        }
        thumb.setBounds(left, topBound, right, bottomBound);
    }

    private void updateThumbTint() {
        if (thumb != null && hasThumbTint) {
            // Mutating first keeps the tint from reaching other users of the drawable's shared
            // state.
            thumb = thumb.mutate();
            // Tint is applied only on Lollipop and later; the state is then reapplied so the thumb
            // shows the current state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (hasThumbTint) {
                    thumb.setTintList(thumbTintList);
                }
            }

            if (thumb.isStateful()) {
                thumb.setState(getDrawableState());
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go elsewhere when seeking is off or the view is disabled.
        if (!userSeekable || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside a scrolling ancestor the drag waits for movement past touchSlop, so the
                // ancestor can scroll first; elsewhere the drag starts at once.
                if (shouldDelayPressedState()) {
                    touchDownX = event.getX();
                } else {
                    handleTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateProgressFromTouch(event);
                    notifyTrackingStop();
                    setPressed(false);
                } else {
                    // A tap that never became a drag still reports a full start, progress and stop
                    // sequence.
                    notifyTrackingStart();
                    updateProgressFromTouch(event);
                    notifyTrackingStop();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromTouch(event);
                } else if (Math.abs(event.getX() - touchDownX) > touchSlop) {
                    // Starts the delayed drag once horizontal travel from the recorded down
                    // position exceeds touchSlop.
                    handleTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends an active drag without changing progress.
                if (dragging) {
                    notifyTrackingStop();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every event is consumed while seeking is allowed, so the view keeps receiving the rest
        // of the gesture.
        return true;
    }

    private void handleTouchDown(MotionEvent event) {
        setPressed(true);
        if (thumb != null) {
            invalidate(thumb.getBounds()); // This may be within the padding region.
        }
        notifyTrackingStart();
        updateProgressFromTouch(event);
        // Stops ancestors from intercepting the rest of the gesture, so a scrolling parent can't
        // take over mid-drag.
        disallowParentIntercept();
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * dragging is set before the callback runs, so the callback already sees the new state.
     */
    void notifyTrackingStart() {
        dragging = true;
        if (eventCallback != null) {
            eventCallback.onTrackingStart(this);
        }
    }

    void notifyTrackingStop() {
        dragging = false;
        if (eventCallback != null) {
            eventCallback.onTrackingStop(this);
        }
    }

    private void updateProgressFromTouch(MotionEvent event) {
        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());

        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();

        float scale;
        float progress = 0;
        // Touches left of the padding give 0 and right of it give exactly max; only touches over
        // the content add startOffset. Example: width 220, padding 10 on each side and x 110 give
        // scale 0.5, so max 100 with startOffset 0 gives 50.
        if (x < getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - getPaddingRight()) {
            scale = 1.0f;
        } else {
            progress = startOffset;
            scale = (float) (x - getPaddingLeft()) / (float) available;
        }

        progress += getMax() * scale;

        setBackgroundHotspot(x, y);
        if (thumb != null) {
            // The thumb moves by the raw touch scale and keeps its vertical bounds.
            setThumbBounds(getWidth(), thumb, scale, Integer.MIN_VALUE);
        }

        final int internalProgress = Math.round(progress);
        // The callback hears fromUser true before the value reaches ProgressBar; super.setProgress
        // skips this class's override, which would report a second change with fromUser false.
        if (eventCallback != null) {
            eventCallback.onProgressChanged(this, internalProgress, true);
        }
        super.setProgress(internalProgress);
    }

    private void setBackgroundHotspot(int x, int y) {
        final Drawable background = getBackground();
        if (background != null) {
            DrawableCompat.setHotspot(background, x, y);
        }
    }

    /**
     * set timeMarkList to NLSeekBar
     */
    public void setTimeMarkList(ArrayList<NLBaseSeekBarMark> timeMarkList) {
        // The list is kept by reference; requestLayout makes the next measure account for the
        // tallest mark.
        timeMarks = timeMarkList;
        requestLayout();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Recomputes the thumb position for the new progress; postInvalidate allows this to be
        // called off the UI thread.
        layoutThumb(getWidth(), getHeight());
        postInvalidate();

        if (eventCallback != null) {
            eventCallback.onProgressChanged(this, progress, false);
        }
    }

    public void setThumb(Drawable thumb) {
        boolean needUpdate;
        // This way, calling setThumb again with the same drawable will result in
        // it recalculating thumbOffset (if for example the bounds of the
        // drawable changed)
        if (this.thumb != null && thumb != this.thumb) {
            // Detaching the old thumb's callback stops it from invalidating this view.
            this.thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            // Any offset set earlier is replaced by half the new thumb's width.
            thumbOffset = thumb.getIntrinsicWidth() / 2;

            // Relayout is requested only when the replaced thumb's size differs, since the
            // measured height depends on it.
            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }

        this.thumb = thumb;

        // Runs after the assignment because updateThumbTint works on the stored thumb.
        updateThumbTint();
        invalidate();
        if (needUpdate && thumb != null && thumb.isStateful()) {
            thumb.setState(getDrawableState());
        }
    }

    /**
     * Sets the key progress increment; a negative value is stored as its absolute value.
     * 如果increment为0，则在setMax之后使用range的5%
     */
    public void setKeyProgressIncrement(int increment) {
        keyProgressIncrement = increment < 0 ? -increment : increment;
    }

    /**
     * Return the key progress increment.
     * 如果keyProgressIncrement为0，则在setMax之后重新计算keyProgressIncrement，反之，返回该increment
     *
     * @return the key progress increment.
     */
    public int getKeyProgressIncrement() {
        return keyProgressIncrement;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        layoutThumb(getWidth(), getHeight());
        postInvalidate();
        // Rescales when the increment is 0 or would need more than 20 steps: max 1000 with
        // increment 1 becomes 50, and max 10 with increment 0 becomes 1.
        if (keyProgressIncrement == 0 || getMax() / keyProgressIncrement > 20) {
            // Keep the increment at about 5% of the range
            setKeyProgressIncrement(Math.max(1, Math.round(getMax() / 20f)));
        }
    }

    public Drawable getThumb() {
        return thumb;
    }

    public void setThumbTintList(@Nullable ColorStateList tint) {
        // Marks the tint as set so updateThumbTint applies it; a null list clears the tint through
        // setTintList.
        thumbTintList = tint;
        hasThumbTint = true;
        updateThumbTint();
    }

    @Nullable
    public ColorStateList getThumbTintList() {
        return thumbTintList;
    }

    @Nullable
    public PorterDuff.Mode getThumbTintMode() {
        // Constant; the mode is neither stored nor configurable here.
        return PorterDuff.Mode.SRC_IN;
    }


    public boolean shouldDelayPressedState() {
        ViewParent parent = getParent();
        // Walks up through ViewGroup ancestors, stopping at the first parent that isn't one; any
        // ancestor that delays its children's pressed state, as scrolling containers do, yields
        // true.
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.shouldDelayChildPressedState()) {
                return true;
            }

            parent = group.getParent();
        }
        return false;
    }

    public int getThumbOffset() {
        return thumbOffset;
    }

    public void setThumbOffset(int thumbOffset) {
        // Only redraws; setThumbBounds picks up the new offset at the next size, progress or max
        // change, or on the next touch.
        this.thumbOffset = thumbOffset;
        invalidate();
    }

    public void setIsUserSeekable(boolean userSeekable) {
        // Read at the start of every onTouchEvent call.
        this.userSeekable = userSeekable;
    }

    public void setEventCallback(INLSeekBarEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }
}
