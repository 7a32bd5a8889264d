/*
 * Loads a result off the main thread through an AsyncTask and delivers it, or a TaskError, back on
 * the main thread. startTask creates an InnerTask that checks the TaskContext and shouldProceed,
 * runs load, maps exceptions to errors, and calls onResult or onError. Afterwards the task either
 * schedules a refresh through RefreshRunnable or releases itself. Releasing cancels pending
 * refreshes and any unfinished load, and TaskContext destroy releases every registered task. The
 * way of starting the AsyncTask depends on the platform and is picked once in a static block.
 */
package com.garlavo.toolkit.assist.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.parser.exception.ParserException;

import java.util.concurrent.Executor;

public abstract class Task<Result> {

    private static TaskCompatImpl compat;

    static {
        // On API 11 and up AsyncTask can take an executor; older versions use plain execute, which
        // ignores the executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            compat = new HoneycombTaskCompatImpl();
        else
            compat = new CommonTaskCompatImpl();
    }

    private final TaskContext context;

    private RefreshRunnable refreshRunnable;

    private InnerTask innerTask;

    private Executor executor;

    public Task(TaskContext context) {
        this.context = context;
    }

    /**
     *
     * @param executor the executor. On {@code API level >= 11}, when specified {@code null}, task
     *                 will be run on {@link AsyncTask#THREAD_POOL_EXECUTOR}.
     */
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * Stop current task and restart it.
     */
    public void restart() {
        cancel();
        startTask(false);
    }

    public void cancel() {
        release(true);
    }

    /**
     * Example: a request of 30 ms with active true becomes 100 ms, while 500 ms stays 500 ms;
     * inactive requests pass through unchanged.
     */
    protected long adjustDelay(long requested, boolean active) {
        if (active)
            return Math.max(requested, 100L);
        else
            return requested;
    }

    /**
     * removeSelf is false when TaskContext destroy calls this while iterating its task set, where
     * removing would break the iteration; the set is cleared afterwards instead.
     */
    void release(boolean removeSelf) {
        if (refreshRunnable != null) {
            refreshRunnable.unschedule();
            refreshRunnable = null;
        }

        if (innerTask != null) {
            if (innerTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Passing true also interrupts the background thread if load is running.
                innerTask.cancel(true);
            }

            innerTask = null;
        }

        if (removeSelf && context.tasks != null)
            context.tasks.remove(this);
    }

    protected void startTask(boolean refreshing) {
        compat.execute(innerTask = new InnerTask(refreshing), executor);
    }

    protected abstract void onResult(Result result, boolean refreshing);

    protected abstract void onError(TaskError error, boolean refreshing);

    protected abstract Result load() throws ConnectionException, ParserException;

    /**
     * Called when to check whether we should continue loading or not.
     *
     * @return {@code true} to continue, otherwise {@code false} to cancel loading.
     */
    protected abstract boolean shouldProceed(boolean refreshing);

    // Whether a loaded, non-null result counts as found data.
    protected boolean acceptResult(Result result) {
        return true;
    }

    // Whether the next refresh should be scheduled after a load has been delivered.
    protected boolean acceptError(Result result, TaskError error) {
        return false;
    }

    private class InnerTask extends AsyncTask<Void, Void, TaskResult<Result>> {

        private boolean refreshing;

        private InnerTask(boolean refreshing) {
            this.refreshing = refreshing;
        }

        @Override
        protected void onPreExecute() {
            // Cancelling here means AsyncTask delivers onCancelled instead of onPostExecute, so no
            // result or error callback runs.
            if (context.destroyed || !shouldProceed(refreshing))
                Task.this.cancel();
        }

        @Override
        protected TaskResult<Result> doInBackground(Void... params) {

            TaskResult<Result> taskResult;
            try {
                Result result = load();
                // Both a null result and one rejected by acceptResult become DATA_NOT_FOUND.
                if (result != null && acceptResult(result))
                    taskResult = new TaskResult<>(result);
                else
                    taskResult = new TaskResult<>(TaskError.DATA_NOT_FOUND);

            } catch (ConnectionException e) {
                taskResult = new TaskResult<>(TaskError.CONNECTION_ERROR);
            } catch (ParserException e) {
                taskResult = new TaskResult<>(TaskError.DATA_PARSE_ERROR);
            }

            // Exceptions other than the two checked ones are not caught here.
            return taskResult;
        }

        @Override
        protected void onPostExecute(TaskResult<Result> result) {
            // After the context is destroyed the callbacks are skipped, but the task is still
            // released.
            if (!context.destroyed) {
                if (result.result != null)
                    onResult(result.result, refreshing);
                else
                    onError(result.error, refreshing);

                // Returning early keeps the task registered and its refresh pending; otherwise
                // cancel releases it and removes it from the context.
                if (refreshRunnable != null && acceptError(result.result, result.error)) {
                    refreshRunnable.schedule(false);
                    return;
                }
            }

            Task.this.cancel();
        }

    }

    private class RefreshRunnable implements Runnable {

        Task task;

        private long interval;

        private boolean repeating;

        private void schedule(boolean first) {
            if (task.context.handler != null) {
                long delay = task.adjustDelay(interval, first);
                task.context.handler.postDelayed(this, delay);
            }
        }

        private void unschedule() {
            if (task.context.handler != null)
                task.context.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // A runnable that has been replaced, or whose context is destroyed, stops instead of
            // loading.
            if (!task.context.destroyed && task.refreshRunnable == this) {
                // While paused and not repeating, the runnable re-posts itself with the active
                // minimum delay, polling until the context resumes.
                if (repeating || !task.context.paused)
                    task.startTask(true);
                else
                    schedule(true);

            } else {
                unschedule();
            }
        }

    }

    private static interface TaskCompatImpl {

        void execute(AsyncTask<Void, Void, ?> task, Executor executor);

    }

    private static class HoneycombTaskCompatImpl implements TaskCompatImpl {

        @Override
        @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
        public void execute(AsyncTask<Void, Void, ?> task, Executor executor) {
            executor = executor == null ? AsyncTask.THREAD_POOL_EXECUTOR : executor;
            task.executeOnExecutor(executor, (Void) null);
        }

    }

    private static class CommonTaskCompatImpl implements TaskCompatImpl {

        @Override
        public void execute(AsyncTask<Void, Void, ?> task, Executor executor) {
            task.execute((Void) null);
        }

    }

}
