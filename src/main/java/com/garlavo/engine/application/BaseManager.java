/*
 * Base for app-wide services, plus the static registry that drives their lifecycle. Managers are
 * registered by name in insertion order. initManagers gives all of them one shared main-thread
 * Handler, one shared cached thread pool and one shared TaskContext, then calls onInitialize on
 * each in that order. postInitManagers and dispatchConfigurationChanged walk the same order, so a
 * manager can rely on those registered before it having finished each phase. The task base classes
 * are inner classes that take their context and executor from the enclosing manager.
 */
package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.impl.JobTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseManager {

    /**
     * These fields are package-private and stay null until NLManagers.initManagers fills them, so
     * the getters and getResources only work from onInitialize onwards.
     */
    Application application;
    Handler handler;
    Executor executor;
    TaskContext taskContext;
    String name;

    public final Application getApplication() {
        return application;
    }

    public final Resources getResources() {
        return application.getResources();
    }

    public final Handler getHandler() {
        return handler;
    }

    protected void onInitialize(Application application) {
    }

    protected void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    protected void onPostInitialize(Application application) {
    }

    public static final class NLManagers {

        /**
         * LinkedHashMap keeps first-registration order; registering a name again swaps the manager
         * but keeps its original position.
         */
        private static final Map<String, BaseManager> managers = new LinkedHashMap<>();

        private NLManagers() {
        }

        public static BaseManager getManager(String name) {
            return managers.get(name);
        }

        public static void registerManager(String name, BaseManager manager) {
            managers.put(name, manager);
        }

        public static void initManagers(Application application) {
            Handler handler = new Handler(Looper.getMainLooper());
            ExecutorService executor = Executors.newCachedThreadPool(new ApplicationBackgroundTasksThreadFactory());
            TaskContext taskContext = new TaskContext();
            // Fields are assigned before onInitialize, so a manager may use its handler and
            // executor inside that callback.
            for (Map.Entry<String, BaseManager> entry : managers.entrySet()) {
                String name = entry.getKey();
                BaseManager manager = entry.getValue();
                manager.name = name;
                manager.application = application;
                manager.handler = handler;
                manager.executor = executor;
                manager.taskContext = taskContext;
                manager.onInitialize(application);
            }
        }

        public static void postInitManagers(Application application) {
            for (BaseManager manager : managers.values()) {
                manager.onPostInitialize(application);
            }
        }

        public static void dispatchConfigurationChanged(Application application, Configuration newConfig) {
            for (BaseManager manager : managers.values()) {
                manager.onConfigurationChanged(application, newConfig);
            }
        }

    }

    protected abstract class BaseTask<Result> extends Task<Result> {

        protected BaseTask() {
            super(null);
        }

    }

    public abstract class BaseJobTask<Result> extends JobTask<Result> {

        /**
         * Reads the enclosing manager's shared context and executor, so a task created before
         * initManagers gets nulls.
         */
        public BaseJobTask() {
            this(BaseManager.this.taskContext, BaseManager.this.executor);
        }

        public BaseJobTask(TaskContext context, Executor executor) {
            super(context);
            setExecutor(executor);
        }

        @Override
        protected boolean shouldProceed(boolean foreground) {
            return true;
        }

    }

    /**
     * Names threads "Application Background Task #1", "#2" and so on; the atomic counter keeps
     * numbers distinct when threads are created concurrently.
     */
    private static class ApplicationBackgroundTasksThreadFactory implements ThreadFactory {

        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "Application Background Task #" + counter.getAndIncrement());
        }

    }

}
