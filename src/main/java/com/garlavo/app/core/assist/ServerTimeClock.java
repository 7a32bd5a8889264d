/*
 * Estimates the current server time as one synced value plus the monotonic elapsedRealtime since
 * that sync, so changes to the device clock do not affect it.
 */
package com.garlavo.app.core.assist;

import android.os.SystemClock;

import java.util.Date;

public class ServerTimeClock
{

    private Date serverTime;
    private long elapsedAtSync;


    public void setServerTime(Date serverTime)
    {
        if (serverTime != null)
        {
            this.serverTime = serverTime;
            this.elapsedAtSync = SystemClock.elapsedRealtime();
        }
    }


    public Date getServerTime()
    {
        return getServerTime(false);
    }


    public Date getServerTime(boolean fixNull)
    {
        if (this.serverTime != null)
        {
            // Example: synced to 1000000 ms at elapsed 5000, a read at elapsed 65000 returns
            // 1060000.
            return new Date(this.serverTime.getTime() + (SystemClock.elapsedRealtime() - this.elapsedAtSync));
        }
        else
        {
            return fixNull ? null : new Date();
        }
    }

}
