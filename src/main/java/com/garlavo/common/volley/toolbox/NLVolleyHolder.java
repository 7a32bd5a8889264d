/*
 * Polls by posting a Runnable on a Handler: each run adds a fresh request from createRequest,
 * tagged with this holder, to NLVolley's queue when enabled, then schedules itself again after
 * intervalMs. Both start methods stop first, which removes pending runs and cancels queued
 * requests with this tag. setEnabled(false) skips sending but keeps the schedule running.
 */
package com.garlavo.common.volley.toolbox;

import android.os.Handler;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

@Deprecated
public abstract class NLVolleyHolder{
    private Handler handler;
    private long intervalMs = 10 * 60 * 1000;//10 min
    private boolean enabled = true;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run(){
            if (enabled) {
                NLVolley.getRequestQueue().add(createRequest().setTag(NLVolleyHolder.this));
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    public NLVolleyHolder(){
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one.
        this(new Handler());
    }

    public NLVolleyHolder(Handler handler){
        this.handler = handler;
    }

    public void startPolling(long intervalMs) {
        stopPolling();
        // Set after stopPolling, which resets intervalMs to 0.
        this.intervalMs = intervalMs;
        handler.post(pollRunnable);
    }

    public void startPollingDelayed(long intervalMs){
        stopPolling();
        this.intervalMs = intervalMs;
        handler.postDelayed(pollRunnable, intervalMs);
    }

    public void stopPolling() {
        intervalMs = 0;
        handler.removeCallbacks(pollRunnable);
        NLVolley.getRequestQueue().cancelAll(this);
    }

    public NLVolleyHolder setEnabled(boolean enabled){
        this.enabled = enabled;
        return this;
    }

    public abstract Request<?> createRequest();
}
