/*
 * Turns a view's touch stream into media-player gestures: two-finger pinches, taps and double
 * taps, and horizontal or vertical drags reported with the screen region where they began. Each
 * event passes through handlePinch first and reaches the platform GestureDetector only when no
 * pinch consumed it; the shared gestureMode field locks a touch sequence into one kind of gesture
 * until the last finger lifts. A separate hide timer calls onDebug after a finger stays in the
 * top-right corner for five seconds, and ScrollHelper turns drag offsets into a clamped 0 to 1
 * progress.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MediaGestureDetector {

    /**
     * Boolean results tell whether the gesture was consumed; a true onPinch result keeps that move
     * event from the GestureDetector.
     */
    public interface OnMediaGestureListener {
        boolean onClick();

        boolean onDoubleClick();

        boolean onPinch(boolean out);

        void onScrollHorizontally(int region, int deltaX, int totalOffset);

        void onScrollVertically(int region, int deltaY, int totalOffset);

        void onDebug();

        void onFinishScrollHorizontally(int totalOffset);

        void onFinishScrollVertically(int totalOffset);
    }

    private static final int MSG_HIDE = 1;

    private final float density;
    private final GestureDetector gestureDetector;

    private OnMediaGestureListener listener;
    private boolean pinchEnabled = true;
    private boolean clickEnabled = true;
    private boolean horizontalScrollEnabled = true;
    private boolean verticalScrollEnabled = true;

    private float edgeSize;
    private float cornerSize;
    /**
     * Stored as a squared distance so it can be compared with changes of squared finger spacing
     * without square roots.
     */
    private float pinchThreshold;
    private float regionRatio;
    private int viewWidth;
    private int viewHeight;
    private float pinchStart;
    /**
     * True when the last down landed inside the edge margin on every side; scrolls starting in the
     * margin are ignored.
     */
    private boolean inTouchArea;
    private boolean hideScheduled;
    /**
     * Offset of the current drag from its start, kept so the finish callbacks can report it on
     * ACTION_UP.
     */
    private int scrollOffset;

    public MediaGestureDetector(Context context) {
        this(context, null);
    }

    public MediaGestureDetector(Context context, OnMediaGestureListener listener) {
        density = context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press on, a held finger would stop the detector from reporting later scrolls.
        gestureDetector.setIsLongpressEnabled(false);

        setListener(listener);
        setEdgeSizeDp(20);
        setCornerSizeDp(80);
        setPinchThresholdDp(150);
        setRegionCount(2);
    }

    public void setListener(OnMediaGestureListener listener) {
        this.listener = listener;
    }

    public void setEdgeSizeDp(float sizeDp) {
        setEdgeSize(sizeDp * density);
    }

    public void setEdgeSize(float size) {
        this.edgeSize = size;
    }

    public void setCornerSizeDp(float sizeDp) {
        setCornerSize(sizeDp * density);
    }

    public void setCornerSize(float size) {
        this.cornerSize = size;
    }

    public void setPinchThresholdDp(float thresholdDp) {
        setPinchThreshold(thresholdDp * density);
    }

    public void setPinchThreshold(float threshold) {
        if (threshold > 0) {
            // Example: 150 dp at density 2 is 300 px, stored as 300² + 300² = 180000, which the
            // change in squared finger distance must exceed.
            this.pinchThreshold = distanceSquared(threshold, threshold);
        } else {
            this.pinchThreshold = 0;
        }
    }

    public void setRegionCount(int count) {
        this.regionRatio = 1f / count;
    }

    public void setPinchEnabled(boolean pinchEnabled) {
        this.pinchEnabled = pinchEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    /**
     * Feed every touch event here: a down in the top-right corner schedules MSG_HIDE after 5000
     * ms, and moving out of the corner or lifting removes it, so onDebug fires only if the finger
     * stays there for the whole delay.
     */
    public void handleHideTimer(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInCorner(view, event)) {
                    hideScheduled = true;
                    hideHandler.removeMessages(MSG_HIDE);
                    hideHandler.sendEmptyMessageDelayed(MSG_HIDE, 5000);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hideScheduled && !isInCorner(view, event)) {
                    hideHandler.removeMessages(MSG_HIDE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hideScheduled) {
                    hideHandler.removeMessages(MSG_HIDE);
                }
                break;
        }
    }

    public boolean onTouchPrimary(View view, MotionEvent event) {
        // Size is refreshed before each event so onDown and getRegion use current bounds.
        updateViewSize(view);
        // When the listener consumes a pinch the GestureDetector skips the event; returning true
        // keeps the rest of the stream coming to this view.
        if (!handlePinch(event)) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public boolean onTouchSecondary(View view, MotionEvent event) {
        updateViewSize(view);
        if (!handlePinch(event)) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void updateViewSize(View view) {
        if (view == null) {
            viewWidth = 0;
            viewHeight = 0;
        } else {
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
    }

    /**
     * 0 is idle, 1 pinching, 2 scrolling horizontally and 3 vertically; a non-zero mode keeps the
     * other modes from starting until the touch ends.
     */
    private int gestureMode = 0;

    private boolean handlePinch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (gestureMode == 0 && pinchEnabled) {
                    pinchStart = getPinchDistance(event);
                    gestureMode = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureMode == 1) {
                    float delta, distance = getPinchDistance(event);
                    if (distance >= 0) {
                        // A negative delta means the fingers moved closer and is passed as out;
                        // pinchStart is not updated, so each further move past the threshold calls
                        // onPinch again.
                        if (Math.abs(delta = (distance - pinchStart)) > pinchThreshold &&
                                listener != null && listener.onPinch(delta < 0f)) {
                            return true;
                        }
                        break;
                    }
                    // Fewer than two pointers: the pinch is over.
                    gestureMode = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger ends every mode, and a drag in progress reports its
                // final scrollOffset.
                inTouchArea = false;
                if (listener != null) {
                    switch (gestureMode) {
                        case 2:
                            listener.onFinishScrollHorizontally(scrollOffset);
                            break;
                        case 3:
                            listener.onFinishScrollVertically(scrollOffset);
                            break;
                    }
                }
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so at most 2 means one
                // finger remains.
                if (gestureMode == 1 && event.getPointerCount() <= 2) {
                    gestureMode = 0;
                }
                break;
        }
        return false;
    }

    private static float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() >= 2) {
            return distanceSquared(
                    event.getX(0) - event.getX(1),
                    event.getY(0) - event.getY(1));
        }
        return -1;
    }

    private boolean isInCorner(View view, MotionEvent event) {
        float size = this.cornerSize;
        // Shifts x so the corner square starts at 0: with width 1080 and a 160 px corner, x from
        // 920 to 1079 and y from 0 to 159 match.
        float x = event.getX() - view.getWidth() + size, y = event.getY();
        return x >= 0 && x < size && y >= 0 && y < size;
    }

    /**
     * Bound to the looper of the thread that builds the detector, so the delayed MSG_HIDE is
     * handled there.
     */
    private final Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MSG_HIDE) {
                return false;
            }
            hideScheduled = false;
            if (listener != null) listener.onDebug();
            return true;
        }
    });

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        private int region = 0;
        private float scrollStart;

        @Override
        public boolean onDown(MotionEvent e) {
            float edge = edgeSize;
            float right = viewWidth - edge, bottom = viewHeight - edge;
            float x, y;
            // Example: a 1080×1920 view with a 40 px edge accepts downs with x in [40, 1040) and y
            // in [40, 1880).
            inTouchArea = (x = e.getX()) >= edge && x < right &&
                    (y = e.getY()) >= edge && y < bottom;

            region = getRegion(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickEnabled) {
                return false;
            }
            boolean result = false;
            if (listener != null) {
                result = listener.onClick();
            }
            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!clickEnabled) {
                return false;
            }
            boolean result = false;
            if (listener != null) {
                result = listener.onClick();
            }
            return result;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!clickEnabled) {
                return false;
            }
            boolean result = false;
            if (listener != null) {
                result = listener.onDoubleClick();
            }
            return result;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!inTouchArea) {
                return false;
            }

            int totalOffset;

            // The first scroll event picks the axis with the larger movement; if that axis is
            // disabled the mode stays 0 and the choice is retried on the next event.
            if (gestureMode == 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (horizontalScrollEnabled) {
                        scrollStart = e1.getX();
                        gestureMode = 2;
                    }
                } else {
                    if (verticalScrollEnabled) {
                        scrollStart = e1.getY();
                        gestureMode = 3;
                    }
                }
            }

            switch (gestureMode) {
                case 2:
                    totalOffset = computeOffset(e2.getX());
                    if (listener != null) {
                        // GestureDetector gives distance as previous minus current position, so
                        // the sign is flipped to make moving right or down positive.
                        listener.onScrollHorizontally(region, (int) -distanceX, totalOffset);
                    }
                    return true;

                case 3:
                    totalOffset = computeOffset(e2.getY());
                    if (listener != null) {
                        listener.onScrollVertically(region, (int) -distanceY, totalOffset);
                    }
                    return true;
            }
            return false;
        }

        private int computeOffset(float end) {
            // Measured from the down event e1: down at x 200 and now at x 350 gives 150.
            return scrollOffset = (int) (end - scrollStart);
        }

        private int getRegion(MotionEvent e) {
            float x = e.getX();
            // Width 1000, edge 40 and count 3 give regionSize about 306.7, so region 1 is x
            // between 40 and 346.7, region 2 up to 653.3, region 3 up to 960, and 0 elsewhere;
            // with count 2, region 2 shrinks to the single midpoint.
            float regionSize = (viewWidth - 2 * edgeSize) * regionRatio;
            if (x > edgeSize && x < edgeSize + regionSize) {
                return 1;
            }
            if (x >= edgeSize + regionSize && x <= viewWidth - edgeSize - regionSize) {
                return 2;
            }
            if (x > viewWidth - edgeSize - regionSize && x < viewWidth - edgeSize) {
                return 3;
            }
            return 0;
        }
    };

    private static float distanceSquared(float x, float y) {
        return x * x + y * y;
    }

    /**
     * The first update after reset anchors a start value and offset, and progress then moves by
     * the offset change since then, so offsets must use the same scale as the value.
     */
    public static final class ScrollHelper {

        private boolean active;
        private float currentValue, startOffset, startValue;

        public void update(int stage, float value, float offset) {
            currentValue = offset;
            // Re-anchors while pushing past an end (negative stage at 0 or below, positive stage
            // at 1 or above), so reversing responds at once instead of first undoing the
            // overshoot.
            if (!active || stage < 0 && value <= 0f || stage > 0 && value >= 1f) {
                active = true;
                startValue = value;
                startOffset = offset;
            }
        }

        public float getProgress() {
            // Example: startValue 0.4, startOffset 0.1 and currentValue 0.35 give 0.65.
            return clamp(startValue + currentValue - startOffset);
        }

        public boolean isActive() {
            return active;
        }

        public void reset() {
            active = false;
        }

        private static float clamp(final float progress) {
            // Values within 0.001 of either end snap to it.
            if (progress < 0.001f) {
                return 0f;
            } else if (progress > 0.999f) {
                return 1f;
            }
            return progress;
        }
    }
}
