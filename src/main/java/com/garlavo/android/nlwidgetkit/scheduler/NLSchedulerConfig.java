/*
 * Holds a task's builder settings plus its run count and start time. The delegate reads delays and
 * intervals from it and calls recordRun and then prepareRunnable on every run. A task is complete
 * once its run count reaches repeatCount, which defaults to Integer.MAX_VALUE. The delegate treats
 * delay and interval as milliseconds.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public class NLSchedulerConfig {

    private Builder builder;

    private long startTime;
    private long interval;
    private String tag;

    private volatile int executedCount;

    public NLSchedulerConfig(Builder builder) {
        this.builder = builder;
        this.tag = builder.tag;
        // Until the first run, the interval field holds the initial delay; recordRun switches it
        // to the repeat interval.
        this.interval = builder.delay;
    }

    public Runnable prepareRunnable() {
        Runnable runnable = builder.runnable;
        // Plain Runnables are returned without changes.
        if (runnable instanceof NLSchedulerJob) {
            ((NLSchedulerJob) runnable).setMainThread(isMainThread());
            ((NLSchedulerJob) runnable).setFirstRun(executedCount == 1);
        }
        return runnable;
    }

    public void recordRun() {
        executedCount++;
        interval = builder.interval;
        startTime = SystemClock.elapsedRealtime();
    }

    public boolean isComplete() {
        // With repeatCount 3, the third recordRun makes this true.
        return executedCount >= getRepeatCount();
    }

    public boolean isMainThread() {
        return builder.mainThread;
    }

    public int getDelay() {
        return builder.delay;
    }

    /**
     * Reads the builder, not the interval field, so it never returns the initial delay.
     */
    public int getInterval() {
        return builder.interval;
    }

    public int getRepeatCount() {
        return builder.repeatCount;
    }

    public boolean isRemovable() {
        return builder.removable;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void updateStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static class Builder {
        private Runnable runnable;
        private boolean mainThread;
        private int delay;
        private int interval;
        private int repeatCount = Integer.MAX_VALUE;
        private boolean removable = true;
        private String tag;

        public Builder(@NonNull Runnable runnable) {
            this.runnable = runnable;
        }

        public Builder setMainThread(boolean mainThread) {
            this.mainThread = mainThread;
            return this;
        }

        public Builder setDelay(@IntRange int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setInterval(@IntRange int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public NLSchedulerConfig build() {
            return new NLSchedulerConfig(this);
        }
    }

}
