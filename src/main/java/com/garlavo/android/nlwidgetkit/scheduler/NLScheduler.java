/*
 * Process-wide scheduler that forwards every schedule and cancel call to one
 * NLNativeSchedulerDelegate, which is created along with the instance.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.support.annotation.NonNull;

import com.garlavo.android.nlwidgetkit.scheduler.delegates.NLNativeSchedulerDelegate;

public class NLScheduler implements INLScheduler {

    private static volatile NLScheduler instance;
    private INLScheduler delegate;

    public static NLScheduler getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check inside it stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (NLScheduler.class) {
                if (instance == null) {
                    instance = new NLScheduler();
                }
            }
        }
        return instance;
    }

    private NLScheduler() {
        delegate = new NLNativeSchedulerDelegate();
    }

    @Override
    public NLSchedulerConfig schedule(@NonNull NLSchedulerConfig config) {
        return delegate.schedule(config);
    }

    @Override
    public void cancel(@NonNull String tag) {
        delegate.cancel(tag);
    }

}
