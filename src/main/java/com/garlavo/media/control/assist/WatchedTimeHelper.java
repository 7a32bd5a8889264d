/*
 * Sums uptime milliseconds between start and accumulate calls as watched time.
 */
package com.garlavo.media.control.assist;

import android.os.SystemClock;

public class WatchedTimeHelper
{
    private boolean paused = false;

    private long startTime;

    private long accumulated;

    public void reset()
    {
        startTime = 0;
        accumulated = 0;
        paused = false;
    }

    public void start()
    {
        startTime = SystemClock.uptimeMillis();
    }

    public void accumulate()
    {
        // After pause this adds nothing until reset, even if start runs again. A zero startTime
        // means no run is open.
        if (!paused && startTime > 0)
        {
            accumulated += (SystemClock.uptimeMillis() - startTime);
            startTime = 0;
        }
    }

    public void pause()
    {
        accumulate();
        paused = true;
    }

    public long getWatchedTime()
    {
        return accumulated;
    }
}
