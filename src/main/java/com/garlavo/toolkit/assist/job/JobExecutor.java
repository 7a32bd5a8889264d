/*
 * Runs jobs and lets callers wait on them. Foreground jobs have their begin, completed and failed
 * steps posted through the JobHandler while the calling thread blocks on the job's latch.
 * Background jobs begin on the current thread or on a lazily created cached pool. Each entry point
 * first checks the accepting flag, so once shutdown clears it, new runs and waits fail with
 * JobInterruptedException.
 */
package com.garlavo.toolkit.assist.job;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class JobExecutor {

    private final JobHandler handler;

    private boolean accepting = true;

    private ExecutorService executor;

    public JobExecutor(JobHandler handler) {
        this.handler = handler;
    }

    /**
     * With DefaultJobHandler, begin runs on the main looper, so calling this on the main thread
     * would block before begin could run.
     */
    public <T extends Job.ForegroundJob> T executeForeground(T job) throws JobInterruptedException {
        prepareJob(job);

        JobExecutor.runForeground(this, job, handler);

        return job;
    }

    /**
     * Runs begin and the wait on the caller's thread and returns only after finish.
     */
    public <T extends Job.BackgroundJob> T executeNow(T job) throws JobInterruptedException {
        prepareJob(job);

        JobExecutor.runBackground(this, job);

        return job;
    }

    public <T extends Job.BackgroundJob> T submitBackground(T job) throws JobInterruptedException {
        prepareJob(job);

        // Returns right away; the worker swallows JobInterruptedException, so a failed run shows
        // only through the job's onFailed hook.
        getExecutor().submit(new BackgroundJobWorker(this, job));

        return job;
    }

    public <T extends Job> T await(T job) throws JobInterruptedException {
        ensureAccepting(job);

        try {
            job.await();
        } catch (InterruptedException e) {
            throw new JobInterruptedException(job, e);
        }

        return job;
    }

    public void shutdown() {
        // Clearing the flag first makes later execute and await calls throw instead of queuing
        // more work.
        accepting = false;

        // 1: pending "begin" messages
        handler.cancelMessages(1);

        // shutdownNow interrupts pool threads, which surfaces in waiting background jobs as
        // JobInterruptedException.
        if (executor != null)
            executor.shutdownNow();
    }

    private ExecutorService getExecutor() {
        if (executor == null)
            executor = Executors.newCachedThreadPool(new WrappedThreadFactory());
        return executor;
    }

    private void prepareJob(Job job) throws JobInterruptedException {
        ensureAccepting(job);

        job.prepare();
    }

    private void ensureAccepting(Job job) throws JobInterruptedException {
        if (!accepting)
            throw new JobInterruptedException(job);
    }

    // ==== Executing methods ==== //

    static void runForeground(JobExecutor executor, Job.ForegroundJob job, JobHandler handler) throws JobInterruptedException {
        // 1: begin, 2: completed, 3: failed
        try {
            // The begin message is posted, so begin may run after await starts; the latch makes
            // that ordering harmless.
            handler.sendJob(1, job);

            executor.await(job);

        } catch (Throwable e) {
            // Catching Throwable reports failure for any exception, which is then rethrown
            // unchanged.
            handler.sendJob(3, job);
            throw e;
        }

        handler.sendJob(2, job);
    }

    static void runBackground(JobExecutor executor, Job.BackgroundJob job) throws JobInterruptedException {
        try {
            try {
                // A job whose getStatus is already FINISHED counts down its latch here, so the
                // following await returns immediately.
                job.begin();
            } catch (InterruptedException e) {
                throw new JobInterruptedException(job, e);
            }

            executor.await(job);

        } catch (Throwable e) {
            job.notifyFailed();
            throw e;
        }

        job.notifyCompleted();
    }

    // ==== Helper classes ==== //

    private final static class BackgroundJobWorker implements Runnable {

        private final JobExecutor executor;

        private final Job.BackgroundJob job;

        BackgroundJobWorker(JobExecutor executor, Job.BackgroundJob job) {
            this.executor = executor;
            this.job = job;
        }

        @Override
        public void run() {
            try {
                JobExecutor.runBackground(executor, job);
            } catch (JobInterruptedException e) {
                // Ignored, do nothing
            }
        }
    }

    private final static class ForegroundJobWorker implements Runnable {

        private JobExecutor executor;

        private Job.ForegroundJob job;

        private JobHandler handler;

        @Override
        public void run() {
            try {
                JobExecutor.runForeground(executor, job, handler);
            } catch (JobInterruptedException e) {
                // Ignored, do nothing
            }
        }

    }

    private final static class WrappedThreadFactory implements ThreadFactory {

        private final ThreadFactory defaultFactory;

        WrappedThreadFactory() {
            defaultFactory = Executors.defaultThreadFactory();
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = defaultFactory.newThread(runnable);
            // Prefixes pool thread names, so "pool-1-thread-1" becomes "[JOB] pool-1-thread-1".
            thread.setName("[JOB] " + thread.getName());
            return thread;
        }

    }

}
