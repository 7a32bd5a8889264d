/*
 * Runs scheduled configs either on the main thread through a Handler or on a thread pool. It
 * indexes each scheduled entry by tag, so cancel can stop every entry under a tag and remove can
 * stop a single config. schedule wraps each config in a Runnable that records the run, executes
 * the prepared task, and then removes the config when it is one-shot or complete. Main-thread
 * repeats are reposted by that wrapper, while pool repeats come from the executor's fixed-rate
 * schedule. The public methods are synchronized, which guards the tag map when pool threads call
 * remove.
 */
package com.garlavo.android.nlwidgetkit.scheduler.delegates;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.garlavo.android.nlwidgetkit.helper.Utils;
import com.garlavo.android.nlwidgetkit.scheduler.INLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NLNativeSchedulerDelegate implements INLScheduler {

    private Handler handler;
    private ScheduledThreadPoolExecutor executor;
    private ArrayMap<String, ArrayList<ScheduledJob>> jobsByTag;

    public NLNativeSchedulerDelegate() {
        // One core thread more than the number of cores.
        executor = new ScheduledThreadPoolExecutor(Utils.getNumberOfCores() + 1);
        jobsByTag = new ArrayMap<>();
        // The Handler binds to the main looper, so "main thread" jobs run on the main thread
        // whichever thread constructs this.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public synchronized NLSchedulerConfig schedule(@NonNull final NLSchedulerConfig config) {
        // Null or empty tags share one default tag, so cancel with that tag stops every untagged
        // task.
        if (TextUtils.isEmpty(config.getTag())) {
            config.setTag("default_scheduler_request_tag");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Counting first lets prepareRunnable report the first run when the count is 1.
                config.recordRun();
                Runnable runnable = config.prepareRunnable();
                runnable.run();
                // An interval of zero or less makes the task one-shot: it is removed after one
                // run.
                if (config.getInterval() > 0) {
                    if (config.isComplete()) {
                        remove(config);
                    } else {
                        // Only main-thread repeats are reposted here, because pool repeats are
                        // already driven by scheduleAtFixedRate. With delay 100 and interval 500,
                        // runs fall near 100, 600 and 1100 ms.
                        if (config.isMainThread()) {
                            // this is the same Runnable stored in the ScheduledJob, so
                            // removeCallbacks in remove or cancel also drops the repost.
                            handler.postDelayed(this, config.getInterval());
                        }
                    }
                } else {
                    remove(config);
                }
            }
        };
        ScheduledJob job;
        if (config.getInterval() > 0) {
            if (config.isMainThread()) {
                handler.postDelayed(runnable, config.getDelay());
                job = new ScheduledJob(config, runnable);
            } else {
                // The first run comes after the delay and then one every interval milliseconds;
                // the executor stops repeating if a run throws.
                ScheduledFuture future = executor.scheduleAtFixedRate(runnable, config.getDelay(), config.getInterval(), TimeUnit.MILLISECONDS);
                job = new ScheduledJob(config, runnable, future);
            }
        } else {
            if (config.isMainThread()) {
                handler.postDelayed(runnable, config.getDelay());
                // Main-thread entries have no future; remove and cancel check the job's
                // main-thread flag before touching the future.
                job = new ScheduledJob(config, runnable);
            } else {
                ScheduledFuture future = executor.schedule(runnable, config.getDelay(), TimeUnit.MILLISECONDS);
                job = new ScheduledJob(config, runnable, future);
            }
        }
        config.updateStartTime();
        // Scheduling the same config twice adds a second entry under its tag.
        addJob(config.getTag(), job);
        return config;
    }

    public synchronized void remove(@NonNull NLSchedulerConfig config) {
        removeJob(config, new OnJobRemovingHook() {
            @Override
            public void onJobRemoving(ScheduledJob job) {
                if (job.isMainThread()) {
                    handler.removeCallbacks(job.getRunnable());
                } else {
                    // cancel(false) lets a run already in progress finish but stops later ones.
                    job.getFuture().cancel(false);
                }
            }
        });
    }

    @Override
    public synchronized void cancel(@NonNull String tag) {
        // Stops every entry under the tag and then drops the tag; an unknown tag does nothing.
        if (jobsByTag != null) {
            if (jobsByTag.containsKey(tag)) {
                ArrayList<ScheduledJob> jobs = jobsByTag.get(tag);
                if (jobs == null) {
                    return;
                }

                for (ScheduledJob job : jobs) {
                    if (job == null) {
                        continue;
                    }

                    if (job.isMainThread()) {
                        handler.removeCallbacks(job.getRunnable());
                    } else {
                        job.getFuture().cancel(false);
                    }
                }

                jobsByTag.remove(tag);
            }
        }
    }

    private void addJob(String tag, ScheduledJob job) {
        if (jobsByTag == null) {
            return;
        }
        if (jobsByTag.containsKey(tag)) {
            jobsByTag.get(tag).add(job);
        } else {
            ArrayList<ScheduledJob> jobs = new ArrayList<>();
            jobs.add(job);
            jobsByTag.put(tag, jobs);
        }
    }

    /**
     * Matches by identity and returns the first entry that holds this exact config instance.
     */
    private ScheduledJob findJob(NLSchedulerConfig config) {
        if (jobsByTag == null) {
            return null;
        }
        if (jobsByTag.containsKey(config.getTag())) {
            ArrayList<ScheduledJob> jobs = jobsByTag.get(config.getTag());
            for (ScheduledJob job : jobs) {
                if (job == null) {
                    continue;
                }
                if (job.getConfig() == config) {
                    return job;
                }
            }
        }
        return null;
    }

    private void removeJob(NLSchedulerConfig config, OnJobRemovingHook hook) {
        if (jobsByTag == null) {
            return;
        }
        if (jobsByTag.containsKey(config.getTag())) {
            ArrayList<ScheduledJob> jobs = jobsByTag.get(config.getTag());
            ScheduledJob job = findJob(config);
            if (job != null) {
                if (hook != null) {
                    hook.onJobRemoving(job);
                }
                jobs.remove(job);
            }
            // The tag is dropped once its list empties, so containsKey stays false for tags with
            // no entries.
            if (jobs.isEmpty()) {
                jobsByTag.remove(config.getTag());
            }
        }
    }

    private interface OnJobRemovingHook {

        void onJobRemoving(ScheduledJob job);

    }

    /**
     * Records a config's thread mode at scheduling time, along with the wrapper Runnable used for
     * Handler removal and the future used for pool cancellation.
     */
    private class ScheduledJob {

        private Runnable runnable;
        private ScheduledFuture future;

        private boolean mainThread;
        private boolean removable;

        private NLSchedulerConfig config;

        ScheduledJob(NLSchedulerConfig config, Runnable runnable) {
            this(config, runnable, null);
        }

        ScheduledJob(NLSchedulerConfig config, Runnable runnable, ScheduledFuture future) {
            this.future = future;
            this.runnable = runnable;
            this.config = config;
            this.mainThread = config.isMainThread();
            this.removable = config.isRemovable();
        }

        public ScheduledFuture getFuture() {
            return future;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public boolean isMainThread() {
            return mainThread;
        }

        public NLSchedulerConfig getConfig() {
            return config;
        }
    }

}
