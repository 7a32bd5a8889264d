/*
 * A RelativeLayout that connects a child seek bar and two child text views, found by ids read from
 * XML once inflation finishes, to the video controller's seek state. Incoming SeekState values set
 * the enabled flag, texts and progress of whichever children it holds. User drags on a held
 * SeekBar are reported to the one seek-state listener as codes 1, 2 and 0. A child that itself
 * implements SeekStateObserver is not held, so this group never writes state into it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonSeekGroup extends RelativeLayout implements VideoController.SeekStateObserver, VideoController.SeekStateProvider {

    private SeekBar seekBar;
    private TextView positionView;
    private TextView durationView;

    /**
     * Defaults to true in init; when it is false, the position view shows the hint text once the
     * end is reached.
     */
    private boolean useSeekPosition;

    private int seekBarId;
    private int positionId;
    private int durationId;

    private VideoController.SeekStateProvider.OnSeekStateChangeListener seekStateListener;
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user-driven changes report state 2; the setProgress calls in onSeekStateUpdate
            // report nothing.
            if (fromUser) {
                notifySeekState(2);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            notifySeekState(1);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            notifySeekState(0);
        }
    };

    public CommonSeekGroup(Context context) {
        super(context);
        init(context, null);
    }

    public CommonSeekGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        useSeekPosition = true;
        // NO_ID marks an id as unset; readAttributes keeps these defaults when an attribute is
        // missing.
        seekBarId = View.NO_ID;
        positionId = View.NO_ID;
        durationId = View.NO_ID;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.M_CommonSeekGroup, 0, 0);
        seekBarId = styleable.getResourceId(R.styleable.M_CommonSeekGroup_m_seekBarId, seekBarId);
        durationId = styleable.getResourceId(R.styleable.M_CommonSeekGroup_m_durationId, durationId);
        positionId = styleable.getResourceId(R.styleable.M_CommonSeekGroup_m_positionId, positionId);
        styleable.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (seekBarId != NO_ID) {
            // Children are looked up only now, after inflation. An id naming a view of another
            // type throws ClassCastException, and an id with no match passes null.
            setSeekBar((SeekBar) findViewById(seekBarId));
        }
        if (durationId != NO_ID) {
            setDuration((TextView) findViewById(durationId));
        }
        if (positionId != NO_ID) {
            setPosition((TextView) findViewById(positionId));
        }
    }

    @Override
    public float getPercent() {
        SeekBar seekBar = this.seekBar;
        // Returns 0 when there is no seek bar; otherwise it is the float division of progress by
        // max.
        return seekBar != null ? (float)seekBar.getProgress() / seekBar.getMax() : 0;
    }

    @Override
    public long getSeekPosition() {
        // Returns -1 because this group tracks no absolute seek position.
        return -1;
    }

    @Override
    public void setOnSeekStateChangeListener(VideoController.SeekStateProvider.OnSeekStateChangeListener listener) {
        this.seekStateListener = listener;
    }

    @Override
    public void onSeekStateUpdate(VideoController.SeekState state) {
        final boolean enabled = state.seekable;

        TextView durationView = this.durationView;
        if (durationView != null) {
            durationView.setEnabled(enabled);
            durationView.setText(state.positionText);
        }

        TextView positionView = this.positionView;
        if (positionView != null) {
            positionView.setEnabled(enabled);
            if (!useSeekPosition && state.reachedEnd) {
                positionView.setText(state.hintText);
            } else {
                positionView.setText(state.durationText);
            }
        }

        SeekBar seekBar = this.seekBar;
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
            // Same scaling as the bar itself: max 100 and percent 0.333 give progress 33. When the
            // state is not seekable, the bar sits at max if completed and at 0 otherwise.
            if (enabled) {
                seekBar.setProgress((int) (seekBar.getMax() * state.percent));
            } else {
                seekBar.setProgress(state.completed ? seekBar.getMax() : 0);
            }
        }
    }

    public void setUseSeekPosition(boolean useSeekPosition) {
        this.useSeekPosition = useSeekPosition;
    }

    public void setSeekBar(SeekBar seekBar) {
        // Setting the same bar again is a no-op, so its listener is not detached and reattached.
        if (this.seekBar == seekBar) {
            return;
        }

        if (this.seekBar != null) {
            // The old bar's listener is cleared before the new bar is wired.
            this.seekBar.setOnSeekBarChangeListener(null);
        }
        // The two checks are independent. A CommonSeekBar implements both interfaces, so it gets
        // neither this group's listener nor a stored reference, while a plain SeekBar gets both.
        if (seekBar != null && !(seekBar instanceof VideoController.SeekStateProvider)) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (seekBar instanceof VideoController.SeekStateObserver) {
            this.seekBar = null;
        } else {
            this.seekBar = seekBar;
        }
    }

    public void setDuration(TextView duration) {
        // A view that observes seek state itself is dropped so this group does not also write to
        // it; setPosition applies the same rule.
        if (duration instanceof VideoController.SeekStateObserver) {
            this.durationView = null;
        } else {
            this.durationView = duration;
        }
    }

    public void setPosition(TextView position) {
        if (position instanceof VideoController.SeekStateObserver) {
            this.positionView = null;
        } else {
            this.positionView = position;
        }
    }

    private void notifySeekState(int state) {
        // Without a listener the drag phase is dropped.
        if (seekStateListener == null) {
            return;
        }
        seekStateListener.onSeekStateChanged(this, state);
    }
}
