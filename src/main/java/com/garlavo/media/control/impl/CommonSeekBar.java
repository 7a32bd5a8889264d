/*
 * A seek bar that reports drag phases to one seek-state listener, applies incoming SeekState
 * values to its progress and enabled state, and shows a floating popup above the thumb. An
 * internal change listener is installed once in init. It does its own work and then forwards each
 * callback to the caller's listener, because the overridden setter only stores the caller's
 * listener. The popup window is created in onFinishInflate, and its content is set through
 * setPopupContent. Layout, configuration, visibility and state updates all call refreshPopup,
 * which either moves the popup or dismisses it depending on shouldShowPopup.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

/**
 * {@link CommonSeekBar} is the implementation of {@link VideoController.SeekStateProvider} and {@link VideoController
 * .SeekStateObserver} for {@link
 * SeekBar}.
 * It provides an in-built popup which is shown while dragging and hidden otherwise.
 */
public class CommonSeekBar extends AppCompatSeekBar implements VideoController.SeekStateObserver, VideoController
        .SeekStateProvider {

    /**
     * Scratch buffers shared by every instance; updatePopupPosition overwrites both before reading
     * them, so nothing carries over between calls.
     */
    private static final int[] screenLocation = new int[2];
    private static final Rect visibleFrame = new Rect();
    /**
     * A measure spec with no size limit, so measuring the popup content gives its natural width
     * and height.
     */
    private static final int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    private PopupWindow popupWindow;
    /**
     * Resource id of the inflated popup layout, or 0 when none was inflated or the content was set
     * as a View; it lets setPopupContent(int) skip inflating the same layout again.
     */
    private int popupContentRes;
    /**
     * Layout id read from XML; it is applied in onFinishInflate, once the popup window exists.
     */
    private int popupContentLayout;
    private View popupContent;
    private SeekBar.OnSeekBarChangeListener userSeekBarListener;
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The popup is refreshed on every progress change, programmatic or not, but only a
            // user change reports seek state 2.
            refreshPopup();
            if (fromUser) {
                notifySeekState(2);
            }

            if (userSeekBarListener != null) {
                userSeekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Reports state 1 before the caller's listener sees the touch start;
            // onStopTrackingTouch reports 0 in the same order.
            notifySeekState(1);
            if (userSeekBarListener != null) {
                userSeekBarListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            notifySeekState(0);
            if (userSeekBarListener != null) {
                userSeekBarListener.onStopTrackingTouch(seekBar);
            }
        }
    };
    private VideoController.SeekStateProvider.OnSeekStateChangeListener seekStateListener;
    private boolean dragging;
    private Drawable thumb;

    public CommonSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Calls the superclass setter directly because the override below only stores the caller's
        // listener, so the internal listener stays installed for the life of the view.
        super.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The popup window is created only here, so setPopupContentView, which calls into it,
        // needs this to have run first.
        popupWindow = createPopupWindow(getContext());
        if (popupContentLayout != 0) {
            setPopupContent(popupContentLayout);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.M_CommonSeekBar, 0, 0);
        // Returns 0 when the attribute is absent, which leaves the popup without content.
        popupContentLayout = styled.getResourceId(R.styleable.M_CommonSeekBar_m_popupContentLayout, 0);
        styled.recycle();
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Keeps its own reference to the thumb so getAvailableWidth can subtract the thumb's
        // intrinsic width.
        super.setThumb(this.thumb = thumb);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.userSeekBarListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            refreshPopup();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshPopup();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshPopup();
    }

    @Override
    public float getPercent() {
        // Float division, so a max of 0 gives NaN or infinity instead of an exception; progress
        // 250 of max 1000 gives 0.25.
        return (float) getProgress() / getMax();
    }

    @Override
    public void setOnSeekStateChangeListener(VideoController.SeekStateProvider.OnSeekStateChangeListener listener) {
        this.seekStateListener = listener;
    }

    @Override
    public long getSeekPosition() {
        // No absolute position is tracked here, so -1 is returned.
        return -1;
    }

    @Override
    public void onSeekStateUpdate(VideoController.SeekState state) {
        final boolean enabled = state.seekable;
        // The dragging flag, which gates the popup, is taken from state.reachedEnd.
        setDragging(state.reachedEnd);

        // Apply to views
        setEnabled(enabled);

        // The fraction is scaled to max and truncated: max 1000 and percent 0.4567 give progress
        // 456. When the state is not seekable, the bar is pinned to max if playback completed and
        // to 0 otherwise.
        if (enabled) {
            setProgress((int) (getMax() * state.percent));
        } else {
            setProgress(state.completed ? getMax() : 0);
        }

        onSeekStateApplied(state);
    }

    /**
     * Override this method if you want to do some custom actions after the progress has been updated with the given state.
     *
     * @param state The applied {@link VideoController.SeekState}
     */
    protected void onSeekStateApplied(VideoController.SeekState state) {
        refreshPopup();
    }

    public boolean shouldShowPopup() {
        // All three must hold: the dragging flag is set, content exists, and this view and its
        // ancestors are visible.
        return isDragging() && popupContent != null && isShown();
    }

    public void setPopupContent(int layoutResId) {
        // Passing the same id as last time does nothing; because the field starts at 0, passing 0
        // before any content was set is also a no-op.
        if (popupContentRes == layoutResId) {
            return;
        }
        popupContentRes = layoutResId;

        if (layoutResId == 0) {
            setPopupContentView(null);
        } else {
            // Inflated without a parent, so the root layout params from the XML are not applied.
            setPopupContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
        }
    }

    public void setPopupContent(View popupContent) {
        if (this.popupContent == popupContent) {
            return;
        }
        // Forgets the resource id so that a later setPopupContent(int) with the old id inflates it
        // again instead of returning early.
        popupContentRes = 0;
        setPopupContentView(popupContent);
    }

    public View getPopupContent() {
        return popupContent;
    }

    protected void setPopupContentView(View popupContent) {
        this.popupContent = popupContent;
        popupWindow.setContentView(this.popupContent);
    }

    protected PopupWindow createPopupWindow(Context context) {
        PopupWindow popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses a transparent background of color 0, and the window is non-focusable so it does not
        // take focus from the window holding the seek bar.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(false);
        return popup;
    }

    protected void updatePopupPosition() {
        getLocationOnScreen(screenLocation);
        getWindowVisibleDisplayFrame(visibleFrame);

        // Screen x of the thumb position: the view's screen origin plus the in-view offset.
        int progressX = screenLocation[0] + getProgressX();
        View popupContent = this.popupContent;
        popupContent.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);

        int popupX;
        // The content is marked unchecked on the right half of the visible frame and checked on
        // the left half. With the default getOffsetX and a width of 200, the offset is -100. The
        // right branch then gives -(200 - 100) = -100 and the left branch gives -100, so both
        // centre the popup on the thumb unless a subclass changes the offset.
        if (progressX > (visibleFrame.left + visibleFrame.right) / 2) {
            VideoController.setChecked(popupContent, false);
            popupX = -(popupContent.getMeasuredWidth() + getOffsetX());
        } else {
            VideoController.setChecked(popupContent, true);
            popupX = getOffsetX();
        }
        popupX += progressX;

        // Puts the popup's bottom edge at the bar's top; the laid-out height is used once the
        // content has been shown, and the measured height before that.
        int popupY = screenLocation[1] - (popupContent.getHeight() > 0 ? popupContent.getHeight() : popupContent
                .getMeasuredHeight());
        // A popup that is already showing is moved in place; otherwise it is shown at absolute
        // coordinates from the top-left, using this view's window token.
        if (popupWindow.isShowing()) {
            popupWindow.update(popupX, popupY, popupWindow.getWidth(), popupWindow.getHeight());
        } else {
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.LEFT, popupX, popupY);
        }
    }

    protected int getOffsetX() {
        // Half the measured content width, negated and truncated toward zero: a width of 201 gives
        // -100.
        return (int) (-popupContent.getMeasuredWidth() / 2.0F);
    }

    protected void refreshPopup() {
        // The null check on the window covers calls that arrive before onFinishInflate has created
        // it.
        if (shouldShowPopup()) {
            updatePopupPosition();
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int getProgressX() {
        // Example: left padding 16, available width 268 and percent 0.5 give 16 + 134 = 150.
        return getAvailableLeft() + (int) (getPercent() * getAvailableWidth());
    }

    private int getAvailableLeft() {
        return getPaddingLeft();
    }

    private int getAvailableWidth() {
        // Track width is the view width plus the thumb offset at both ends, minus horizontal
        // padding and the thumb's own width. Width 300, thumb offset 10, padding 16 per side and a
        // 20 px thumb give 300 + 20 - 32 - 20 = 268.
        int w = getWidth() + getThumbOffset() * 2 - (getPaddingLeft() + getPaddingRight());
        if (thumb != null) {
            w -= thumb.getIntrinsicWidth();
        }
        return w;
    }

    protected boolean isDragging() {
        return dragging;
    }

    protected void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    private void notifySeekState(int state) {
        // Without a listener the drag phase is dropped.
        if (seekStateListener == null) {
            return;
        }
        seekStateListener.onSeekStateChanged(this, state);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
