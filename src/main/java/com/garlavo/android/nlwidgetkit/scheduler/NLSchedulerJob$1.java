/*
 * Runnable that passes its stored result to the job's callback.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

class NLSchedulerJob$1 implements Runnable {
    NLSchedulerJob job;
    Object result;

    @Override
    public void run() {
        job.callback.onResult(result);
    }
}
