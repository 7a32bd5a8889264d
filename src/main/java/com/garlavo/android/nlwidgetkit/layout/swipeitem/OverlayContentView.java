/*
 * Turns a horizontal drag into a leftward slide of this view's translationX, clamped between 0 and
 * minus the scroll threshold, and on release animates it fully open or shut. dispatchTouchEvent
 * sees every event before the children. It records the start on DOWN, moves the view on MOVE
 * unless the move is mostly vertical, and on UP decides by fling speed or distance. The velocity
 * tracker and lastX are shared across these calls and cleared by resetTouch. A threshold of 0, the
 * value before setScrollThreshold is called, pins the translation at 0.
 */
package com.garlavo.android.nlwidgetkit.layout.swipeitem;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class OverlayContentView extends FrameLayout {

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    private float lastX;
    private float lastY;
    private float pressStartX;

    private float scrollThreshold;

    private OnItemDraggedCallback draggedCallback;

    public OverlayContentView(Context context) {
        super(context);
        initTouchConfig(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchConfig(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchConfig(context);
    }

    /**
     * Fling speeds and slop come from the platform's scaled values, so they scale with screen
     * density.
     */
    private void initTouchConfig(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();

    }

    public void addContentLayout(@LayoutRes int layoutResId) {
        addView(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }

    public void setOnItemDraggedCallback(OnItemDraggedCallback draggedCallback) {
        this.draggedCallback = draggedCallback;
    }

    public void setScrollThreshold(float scrollThreshold) {
        this.scrollThreshold = scrollThreshold;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // The tracker is created lazily because resetTouch releases it after each gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float currentX = ev.getRawX();
                float currentY = ev.getRawY();
                pressStartX = currentX;
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker vt = velocityTracker;
                // Velocity is in pixels per second, capped at the platform maximum. A negative x
                // velocity means a leftward flick, which opens the options.
                vt.computeCurrentVelocity(1000, maxFlingVelocity);
                int id = ev.getPointerId(0);
                float hxV = vt.getXVelocity(id);
                if (Math.abs(hxV) > minFlingVelocity) {
                    if (hxV < 0) {
                        showOptions();
                    } else {
                        hideOptions();
                    }
                    cancelChildTouch(ev);
                    resetTouch();
                    return true;
                } else {
                    currentX = ev.getRawX();
                    // A slow release counts as a swipe only past the touch slop. A rightward swipe
                    // always closes. A leftward one opens only if the view has slid more than half
                    // the threshold: with a 120px threshold, a translation of -70 opens and -50
                    // closes.
                    if (Math.abs(currentX - pressStartX) > touchSlop) {
                        if (currentX > pressStartX) {
                            hideOptions();
                        } else {
                            if (Math.abs(getTranslationX()) > (scrollThreshold / 2.0f)) {
                                showOptions();
                            } else {
                                hideOptions();
                            }
                        }
                        // Children get a cancel instead of the real UP, so a swipe does not also
                        // fire a click; returning true keeps the UP from them.
                        cancelChildTouch(ev);
                        resetTouch();
                        return true;
                    } else {
                        // A tap within the slop falls through to the superclass, so children
                        // receive the UP normally.
                        resetTouch();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                resetTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getRawX();
                currentY = ev.getRawY();

                int offsetX = (int) (currentX - lastX);
                int offsetY = (int) (currentY - lastY);

                if (draggedCallback != null) {
                    draggedCallback.onItemDragged();
                }
                // Mostly vertical moves are handed back: the parent may intercept again, for
                // example to scroll a list, and the view stays where it is.
                if (Math.abs(offsetY) > Math.abs(offsetX)) {
                    resetTouch();
                    lastX = currentX;
                    return super.dispatchTouchEvent(ev);
                }
                requestDisallowInterceptTouchEvent(true);

                lastX = currentX;
                lastY = currentY;
                float translateX = getTranslationX() + offsetX;
                // Clamps to [-threshold, 0]. For example, with a threshold of 120, a translation
                // of -100 plus a 30px leftward step gives -130, which snaps to -120.
                if (translateX > 0 || translateX < -scrollThreshold) {
                    if (offsetX > 0) {
                        setTranslationX(0);
                    } else {
                        setTranslationX(-scrollThreshold);
                    }
                } else {
                    setTranslationX(translateX);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void showOptions() {
        animateTranslation(getTranslationX(), -scrollThreshold);
    }

    public void hideOptions() {
        animateTranslation(getTranslationX(), 0);
    }

    private void animateTranslation(float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", from, to);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    public interface OnItemDraggedCallback {
        void onItemDragged();
    }

    private void cancelChildTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void resetTouch() {
        lastX = 0;
        requestDisallowInterceptTouchEvent(false);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
