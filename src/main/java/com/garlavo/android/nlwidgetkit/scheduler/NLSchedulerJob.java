/*
 * Base for scheduled work: NLSchedulerConfig sets its main-thread and first-run flags before each
 * run, and the job keeps an optional result callback and a main-looper Handler.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.os.Handler;
import android.os.Looper;

public abstract class NLSchedulerJob<T> implements Runnable {

    NLSchedulerCallback<T> callback;
    /**
     * Bound to the main looper whichever thread creates the job.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean mainThread;
    private boolean firstRun;

    public NLSchedulerJob() {
        this(null);
    }

    public NLSchedulerJob(NLSchedulerCallback<T> callback) {
        this.callback = callback;
    }

    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public interface NLSchedulerCallback<T> {
        void onResult(T result);
    }

}
