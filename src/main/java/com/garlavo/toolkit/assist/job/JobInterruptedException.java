/*
 * Signals a canceled job with a message naming its class, such as "class a.b.MyJob has been
 * canceled."
 */
package com.garlavo.toolkit.assist.job;

public final class JobInterruptedException extends Exception {

    public JobInterruptedException(Job job) {
        super(describe(job));
    }

    public JobInterruptedException(Job job, InterruptedException cause) {
        super(describe(job), cause);
    }

    private static String describe(Job job) {
        return job.getClass() + " has been canceled.";
    }
}
