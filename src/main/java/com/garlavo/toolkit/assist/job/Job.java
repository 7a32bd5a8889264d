/*
 * Tracks one run of a job with a single-use latch: prepare creates it, await blocks until finish
 * counts it down, and begin marks the job as started. The executor and handler call prepare, then
 * begin and await, and finally notifyCompleted or notifyFailed. Those two reach the subclass hooks
 * only once begin has run. A subclass reports through getStatus whether it is already done when
 * begin runs.
 */
package com.garlavo.toolkit.assist.job;

import java.util.concurrent.CountDownLatch;

public abstract class Job {

    private volatile CountDownLatch latch;

    private boolean started;

    private volatile int state = -2;

    Job() {
    }

    /**
     * Each job can be prepared only once, so an instance cannot be run twice.
     */
    final void prepare() {
        if (latch != null) {
            throw new IllegalStateException("Cannot prepare job: the job has already been prepared.");
        }

        latch = new CountDownLatch(1);
    }

    final void await() throws InterruptedException {
        if (latch == null) {
            throw new IllegalStateException("Cannot await job: the job has not been prepared.");
        }

        latch.await();
    }

    final void begin() throws InterruptedException {
        started = true;

        // A job that is already finished releases its waiters right away.
        if (getStatus() == Status.FINISHED)
            finish();
    }

    final void notifyCompleted() {
        if (started)
            onCompleted();
    }

    final void notifyFailed() {
        if (started)
            onFailed();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public final void finish() {
        if (latch == null) {
            throw new IllegalStateException("Cannot finish job: the job has not been prepared.");
        }

        latch.countDown();
    }

    protected void onFailed() {
        // Deliberately empty
    }

    protected void onCompleted() {
        // Deliberately empty
    }

    protected abstract Status getStatus();

    public abstract static class BackgroundJob extends Job {

    }

    public abstract static class ForegroundJob extends Job {

    }

    public enum Status {
        FINISHED,
        WAITING
    }

}
