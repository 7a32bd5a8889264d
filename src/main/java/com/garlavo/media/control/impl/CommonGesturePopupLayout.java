/*
 * Provides a popup that gives feedback during a gesture, showing either a progress value or a seek
 * time, and opens itself at an anchor on the first update. Child view ids are read from XML
 * attributes and resolved after inflation, and any child not found stays null and is skipped. A
 * pluggable GestureStrategy decides how the checkable child reflects the value, and without one
 * that child is left unchanged.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonGesturePopupLayout extends CommonPopupLayout {
    private VideoController.MediaTimeFormat timeFormat;

    private GestureStrategy gestureStrategy;

    private ProgressBar seekBar;
    private TextView scrollPositionView, currentPositionView;
    private Checkable checkable;

    private int checkableId, seekBarId;
    private int scrollPositionId, currentPositionId;

    public CommonGesturePopupLayout(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonGesturePopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public void setGestureStrategy(GestureStrategy gestureStrategy) {
        this.gestureStrategy = gestureStrategy;
    }

    /**
     * The progress is scaled by the seek bar's maximum, so 0.5 with a maximum of 100 sets 50.
     */
    public void updateProgress(View anchor, float progress) {
        setProgress(progress);

        // Shows the popup only once, so repeated updates during one gesture just refresh its
        // contents.
        if (!isShowing()) {
            show(anchor);
        }
    }

    public void updateTime(View anchor, long seekPosition, long seekEnd, boolean rewind) {
        updateTimeViews(seekPosition, seekEnd, rewind);

        if (!isShowing()) {
            show(anchor);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // An id of -1 is View.NO_ID, for which findViewById returns null.
        seekBar = (ProgressBar) findViewById(this.seekBarId);
        scrollPositionView = (TextView) findViewById(this.scrollPositionId);
        currentPositionView = (TextView) findViewById(this.currentPositionId);
        // The view with this id must implement Checkable, or the cast throws.
        checkable = (Checkable) findViewById(this.checkableId);
    }

    private void initialize(Context context, AttributeSet attrs) {
        timeFormat = new CommonMediaTimeFormat(context);
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.M_GesturePopupLayout, 0, 0);
            this.checkableId = attributes.getResourceId(R.styleable.M_GesturePopupLayout_m_gestureCheckableParentId, -1);
            this.seekBarId = attributes.getResourceId(R.styleable.M_GesturePopupLayout_m_gestureSeekBarId, -1);
            this.scrollPositionId = attributes.getResourceId(R.styleable.M_GesturePopupLayout_m_gestureScrollPositionId, -1);
            this.currentPositionId = attributes.getResourceId(R.styleable.M_GesturePopupLayout_m_gestureCurrentPositionId, -1);
            attributes.recycle();
        } else {
            this.checkableId = -1;
            this.seekBarId = -1;
            this.scrollPositionId = -1;
            this.currentPositionId = -1;
        }
    }

    private void setProgress(float progress) {
        // With no seek bar the raw value is only truncated, so 2.7 is passed to the strategy as 2.
        int progress1 = (int) progress;
        if (seekBar != null) {
            progress1 = (int) (progress * seekBar.getMax());
            seekBar.setProgress(progress1);
        }

        if (gestureStrategy != null)
            gestureStrategy.applyProgress(checkable, progress1);
    }

    private void updateTimeViews(long seekPosition, long seekEnd, boolean rewind) {
        if (gestureStrategy != null)
            gestureStrategy.applyTime(checkable, seekPosition, seekEnd);

        if (scrollPositionView != null) {
            // When rewinding, the position is negated before formatting, so 5000 is formatted as
            // -5000 with the rewind flag set.
            long time = rewind ? -seekPosition : seekPosition;
            scrollPositionView.setText(timeFormat.formatDuration(time, rewind));
        }

        if (currentPositionView != null) {
            // The second view shows 0 while rewinding and seekEnd otherwise.
            long time = rewind ? 0 : seekEnd;
            currentPositionView.setText(timeFormat.formatDuration(time, false));
        }
    }

    public interface GestureStrategy {
        void applyProgress(Checkable checkable, int progress);

        void applyTime(Checkable checkable, long seekPosition, long seekEnd);
    }

    public static class CommonGestureStrategy implements GestureStrategy {
        @Override
        public void applyProgress(Checkable checkable, int progress) {
            // Checked for any positive progress.
            if (checkable != null)
                checkable.setChecked(progress > 0);
        }

        @Override
        public void applyTime(Checkable checkable, long seekPosition, long seekEnd) {
            // Checked once the seek position reaches or passes seekEnd.
            if (checkable != null)
                checkable.setChecked(seekPosition >= seekEnd);
        }
    }
}
