/*
 * Tracks whether playback is buffering and reports each change of that state to the subclass
 * through onBufferingChanged, together with a duration. reset returns the monitor to not
 * buffering, and because the field already starts false, construction triggers no callback.
 */
package com.garlavo.media.control.assist;

import android.os.SystemClock;

public abstract class BufferStateMonitor {

    private final long thresholdMillis;
    private long pendingTime;
    private int eventCount;
    private long lastUpdateTime;
    private boolean buffering;
    private long bufferStartTime;

    public BufferStateMonitor() {
        // Uses a default threshold of 1500 ms.
        this(1500L);
    }

    public BufferStateMonitor(final long thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
        this.reset();
    }

    public void reset() {
        this.eventCount = 0;
        this.lastUpdateTime = Long.MIN_VALUE;
        this.update(false);
    }

    private void update(final boolean buffering) {
        this.setBuffering(buffering, Long.MIN_VALUE);
    }

    private void setBuffering(final boolean buffering, final long duration) {
        // Every update clears pendingTime, whether or not the state changed.
        this.pendingTime = Long.MIN_VALUE;
        if (buffering != this.buffering) {
            this.buffering = buffering;
            // A negative duration means it is measured from the buffering start time.
            this.onBufferingChanged(buffering, duration < 0L ? now() - this.bufferStartTime : duration);
        }
        // Leaving buffering resets the start time to Long.MIN_VALUE.
        if (!buffering) {
            this.bufferStartTime = Long.MIN_VALUE;
        }
    }

    /**
     * Receives the new buffering state and either the duration passed in or the time measured from
     * bufferStartTime.
     */
    public abstract void onBufferingChanged(final boolean p0, final long p1);

    private static final long now() {
        return SystemClock.uptimeMillis();
    }

}
