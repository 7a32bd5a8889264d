package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onUpdate on the main thread, again after each delay it returns, until it returns a
 * negative delay.
 */
public abstract class HandlerTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean updating;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            long delay = onUpdate();
            updating = delay >= 0;
            if (updating) {
                handler.postDelayed(this, delay);
            }
        }
    };

    /**
     * @return the delay in milliseconds until the next update, or a negative value to stop
     */
    protected abstract long onUpdate();

    /**
     * Runs the next update at once, in place of any scheduled one.
     */
    public void startUpdate() {
        handler.removeCallbacks(update);
        updating = true;
        handler.post(update);
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * Combines two update intervals into the shorter one; a negative interval counts as none.
     */
    protected static long chooseInterval(long interval, long other) {
        if (interval < 0) {
            return other;
        }
        return other < 0 ? interval : Math.min(interval, other);
    }
}
