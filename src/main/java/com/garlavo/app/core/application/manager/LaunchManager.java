/*
 * Runs the app's startup sequence in the background and repeats it on a timer. A LaunchTask
 * fetches the remote configuration (following redirects and optional testings), localization
 * strings and the menu. It installs them through foreground jobs and reports progress and a final
 * result code to registered listeners. startLaunch and stopLaunch, both main-thread only, keep a
 * bit set of launch sources in launchFlags; the task lives while any bit is set and is cancelled
 * once all bits are cleared. Lifecycle callbacks start a launch when the app returns to the
 * foreground and stop it when the last activity is destroyed, while finishLaunch schedules the
 * next periodic run.
 */
package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.request.AppGeoRequest;
import com.garlavo.app.core.request.AppconfigRequest;
import com.garlavo.app.core.request.LocalizationRequest;
import com.garlavo.app.core.request.MenuRequest;
import com.garlavo.app.core.request.TestingsRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.compat.ApplicationCompat;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.TaskError;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.nio.charset.Charset;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaunchManager extends BaseManager {

    /**
     * Used only to number the constants below in declaration order: RESULT_NONE is -1,
     * PROGRESS_STARTED is 0 and PROGRESS_FINISHED is 1.
     */
    private static int progressCounter = -1;
    public static final int RESULT_NONE = progressCounter;
    public static final int PROGRESS_STARTED = ++progressCounter;
    public static final int PROGRESS_FINISHED = ++progressCounter;

    /**
     * Intervals are in milliseconds, matching SystemClock.uptimeMillis: 60000 is one minute, the
     * floor for a configured interval, and 1800000 is thirty minutes, used until a launch reads a
     * configured value.
     */
    private static final long MIN_SERVICE_INTERVAL = Long.parseLong("60000");
    private static final long DEFAULT_SERVICE_INTERVAL = Long.parseLong("1800000");

    /**
     * Non-null while a launch is running; stopLaunch resets it to null once no source flag
     * remains, so the next startLaunch builds a fresh task.
     */
    private LaunchTask launchTask;
    /**
     * Bit set of launch sources, ORed in by startLaunch and cleared by stopLaunch; every access
     * goes through lock.
     */
    private int launchFlags;
    private long serviceInterval = DEFAULT_SERVICE_INTERVAL;
    private final Object lock = new Object();
    private Logger logger = LoggerFactory.getLogger("LaunchManager");

    /**
     * Both hold SystemClock.uptimeMillis values; lastLaunchCompletedTime is set only after a
     * launch ends with result 0, and lastUserInteractionTime stays 0 until markUserInteraction is
     * called.
     */
    private long lastLaunchCompletedTime;
    private long lastUserInteractionTime;

    private boolean isForeground;
    /**
     * Set by periodicLaunchRunnable when its timer fires while the app is in the background, so
     * that the next onFirstStarted launches at once; startLaunch clears it.
     */
    private boolean skipResumeLaunch;

    /**
     * Looks up the shared instance in the BaseManager registry by key; the cast throws if a
     * different manager is registered under that key.
     */
    public static LaunchManager getInstance() {
        return (LaunchManager) BaseManager.NLManagers.getManager("lib.manager.launch");
    }


    /**
     * The returned status becomes the status of the job that called the listener, and that job is
     * passed in so the listener can act on it.
     */
    public interface OnLaunchProgressChangedListener {

        Job.Status onLaunchProgressChanged(Job.ForegroundJob job, int progress);
    }

    /**
     * Receives the launch result code: 0 when everything was applied, 1 on a failed step or task
     * error, 2 when progress listeners stopped the launch, and 3 when the geo request answered
     * true.
     */
    public interface OnLaunchCompletedListener {

        void onLaunchCompleted(int result);
    }

    private final ApplicationCompat.ApplicationUILifecycleCallbacks lifecycleCallbacks = new ApplicationCompat.ApplicationUILifecycleCallbacks() {
        @Override
        public void onFirstStarted(Activity activity) {
            isForeground = true;
            // Nothing is relaunched before the application is initialized, which finishLaunch does
            // after result 0.
            if (ApplicationManager.getInstance().isInitialized()) {
                // A pending missed periodic run forces a launch; otherwise a launch starts only
                // when at least serviceInterval ms have passed since the last successful launch.
                // For example, a last completion at 1000000 and a current time of 2900000 give
                // 1900000 >= 1800000, so a launch with source 2 begins.
                boolean skipResumeLaunch = LaunchManager.this.skipResumeLaunch;
                if (!skipResumeLaunch) {
                    long currentTime = SystemClock.uptimeMillis();
                    long intervalTime = currentTime - lastLaunchCompletedTime;
                    if (serviceInterval > -1L) {
                        skipResumeLaunch = intervalTime >= serviceInterval;
                    }
                }
                if (skipResumeLaunch) {
                    startLaunch(2);
                }
            }
        }

        @Override
        public void onLastDestroyed(Activity activity) {
            isForeground = false;
            // Clears source bits 1 and 2, so the task is cancelled unless another source bit keeps
            // it alive.
            stopLaunch(3);
        }
    };

    @Override
    protected void onInitialize(Application application) {
        super.onInitialize(application);
        // Hooks the lifecycle callbacks above into the application as soon as the manager is
        // initialized.
        ApplicationCompat.register(application, lifecycleCallbacks);
    }

    /**
     * Always true before the application is initialized; afterwards true only while no user
     * interaction has been recorded.
     */
    public boolean isLaunchAllowed() {
        if (ApplicationManager.getInstance().isInitialized()) {
            return lastUserInteractionTime == 0L;
        } else {
            return true;
        }
    }

    public void markUserInteraction() {
        lastUserInteractionTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns RESULT_NONE (-1) when a new task was started, or else the last progress stored by
     * the running task, e.g. 0 once PROGRESS_STARTED was reported; a running task with no report
     * yet also gives 0, the int field default.
     */
    public int startLaunch(int source) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("startLaunchApplication can only be called in main thread.");
        }

        logger.debug("LaunchManager::startLaunchApplication({})", source);

        // Any explicit start consumes a pending missed periodic run.
        skipResumeLaunch = false;

        // Bit 1 forces a restart: stopLaunch(0) cancels the running task and clears every flag, so
        // a fresh task is created below.
        if ((source & 1) != 0) {
            stopLaunch(0);
        }

        synchronized (lock) {
            launchFlags |= source;
        }

        if (launchTask != null) {
            int result = RESULT_NONE;
            // Read under the same monitor that notifyLaunchProgressChanged holds while it writes
            // the progress.
            synchronized (progressListeners) {
                result = launchTask.getResult();
            }
            return result;
        }

        (launchTask = new LaunchTask()).restart();

        return RESULT_NONE;
    }

    /**
     * For example, flags 3 with source 2 leave 3 & ~2 = 1, so the task keeps running; the task is
     * cancelled only when the flags reach 0.
     */
    public void stopLaunch(int source) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("stopLaunchApplication can only be called in main thread.");
        }
        logger.debug("LaunchManager::stopLaunchApplication({})", source);
        // A source of 0 clears all flags, any other source clears only its own bits.
        if (source != 0) {
            source = ~source;
        }

        synchronized (lock) {
            launchFlags &= source;
        }

        // A pending periodic run is dropped on every stop, even when some flags remain.
        getHandler().removeCallbacks(periodicLaunchRunnable);

        if (getLaunchFlags() == 0) {
            if (launchTask != null) {
                launchTask.cancel();
                launchTask = null;
            }
        }
    }

    public int getLaunchFlags() {
        synchronized (lock) {
            return launchFlags;
        }
    }

    /**
     * Posted by finishLaunch after serviceInterval ms; in the background it only marks the run as
     * missed, so onFirstStarted catches up later.
     */
    private final Runnable periodicLaunchRunnable = new Runnable() {
        @Override
        public void run() {
            if (isForeground) {
                skipResumeLaunch = false;
                startLaunch(2);
            } else {
                skipResumeLaunch = true;
            }
        }
    };

    /**
     * Registration order is kept. progressListeners is also the monitor for the BaseListenerJob
     * membership checks and the task's progress value, while completedListeners is touched only by
     * main-thread-checked methods and finishLaunch.
     */
    private final Set<OnLaunchProgressChangedListener> progressListeners = new LinkedHashSet<>();
    private final Set<OnLaunchCompletedListener> completedListeners = new LinkedHashSet<>();

    public void registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnLaunchProgressChangedListener can only be called in main thread.");
        }
        synchronized (progressListeners) {
            if (listener != null) {
                progressListeners.add(listener);
            }
        }
    }

    public void unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("unregisterOnLaunchProgressChangedListener can only be called in main thread.");
        }
        if (listener != null) {
            synchronized (progressListeners) {
                progressListeners.remove(listener);
            }
        }
    }

    /**
     * Takes the listener snapshot and stores the progress in the task in one locked step, then
     * runs one foreground job per listener. handled becomes true once any job ends with state -1,
     * which BaseListenerJob sets only for a listener that is still registered when its job runs.
     */
    private boolean notifyLaunchProgressChanged(LaunchTask task, JobExecutor executor, int progress) throws JobInterruptedException {
        logger.debug("LaunchManger::notifyLaunchProgressChanged({})", progress);

        boolean notified = false;
        boolean handled = false;
        Object[] listeners = null;
        synchronized (progressListeners) {
            if (progressListeners.size() > 0) {
                listeners = progressListeners.toArray();
            }
            task.setResult(progress);
        }
        if (listeners != null) {
            for (Object listener : listeners) {
                // The job gets the live set rather than the snapshot, so a listener removed after
                // the snapshot is skipped.
                NotifyLaunchProgressChangedJob job = new NotifyLaunchProgressChangedJob(progressListeners, progress);
                job.setListener((OnLaunchProgressChangedListener) listener);
                executor.executeForeground(job);
                if (!handled && job.getState() != -1) {
                    handled = false;
                } else {
                    handled = true;
                }
                notified = true;
            }
        }

        // The launch goes on unless listeners were notified and none of them finished with state -1.
        return !notified || handled;
    }

    /**
     * Not synchronized: registration is confined to the main thread, and finishLaunch iterates
     * over a copy.
     */
    public void registerOnLaunchCompletedListener(OnLaunchCompletedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnLaunchCompletedListener can only be called in main thread.");
        }

        if (listener != null) {
            completedListeners.add(listener);
        }
    }

    public void unregisterOnLaunchCompletedListener(OnLaunchCompletedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("unregisterOnLaunchCompletedListener can only be called in main thread.");
        }
        if (listener != null) {
            completedListeners.remove(listener);
        }
    }

    /**
     * Maps applyChanges to job state: -1 for success and -2 for failure, the same codes every job
     * here uses and performLaunch checks.
     */
    static abstract class BaseSetterJob extends Job.ForegroundJob {

        protected abstract boolean applyChanges();

        @Override
        protected Job.Status getStatus() {
            setState(applyChanges() ? -1 : -2);

            return Job.Status.FINISHED;
        }
    }

    /**
     * Hands the fetched menu to MenuManager; menu stays null when no menu feed is configured, and
     * applyChanges passes it on as it is.
     */
    static class SetContentsJob extends BaseSetterJob {

        private DynamicMenu menu;
        private Context context;

        public SetContentsJob(Context context) {
            this.context = context;
        }

        public void setMenu(DynamicMenu menu) {
            this.menu = menu;
        }

        @Override
        protected boolean applyChanges() {
            MenuManager.getInstance().setDynamicMenu(menu);
            return true;
        }
    }

    /**
     * performLaunch fills the fields before running the job in the foreground, and either provider
     * may be null after validProvider. The remote provider goes into slot 2 and the cached one
     * into slot 1, both before the configuration itself is set.
     */
    static class SetConfigurationJob extends BaseSetterJob {

        DynamicConfiguration configuration;
        DynamicConfiguration.Testings testings;
        ConfigurationManager.LocalizationProvider remoteLocalizationProvider;
        ConfigurationManager.LocalizationProvider cachedLocalizationProvider;

        @Override
        protected boolean applyChanges() {
            ConfigurationManager.getInstance().setLocalizationProvider(2, remoteLocalizationProvider);
            ConfigurationManager.getInstance().setLocalizationProvider(1, cachedLocalizationProvider);
            ConfigurationManager.getInstance().setConfiguration(configuration, testings);
            return true;
        }
    }

    /**
     * Runs one Volley request from a background job and blocks on its RequestFuture. Call create,
     * then withRequest with a request built around getFuture(), because that future delivers the
     * response and the request must be set before getStatus queues it.
     */
    static class RequestJob<Result> extends Job.BackgroundJob {

        private final RequestFuture<Result> future;
        private Result result;
        private Request<?> request;

        static <E> RequestJob<E> create() {
            return new RequestJob<>();
        }

        private RequestJob() {
            future = RequestFuture.newFuture();
        }

        RequestJob<Result> withRequest(Request<?> request) {
            this.request = request;
            // Linking the request lets future.cancel in onFailed cancel the request as well.
            this.future.setRequest(request);

            return this;
        }

        Result getResult() {
            return result;
        }

        RequestFuture<Result> getFuture() {
            return future;
        }

        @Override
        protected Job.Status getStatus() {
            NLVolley.getRequestQueue().add(request);
            try {
                // Waits with no timeout; an error response arrives as ExecutionException and an
                // interruption as InterruptedException, and both leave result null.
                this.result = future.get();
            } catch (InterruptedException | ExecutionException e) {
                logFailure(this, e);
                this.result = null;
            }
            // State -1 is set only together with a non-null result, so callers that see -1 can use
            // getResult without a null check.
            setState(result != null ? -1 : -2);

            return Job.Status.FINISHED;
        }

        @Override
        protected void onFailed() {
            future.cancel(true);
            setState(-2);
            finish();
        }

        private static void logFailure(Object job, Exception exception) {
            String jobClass = job.getClass().getSimpleName();
            String exceptionClass = exception.getClass().getSimpleName();
            LoggerFactory.getLogger("LaunchManager").error("Failed to execute job. Target: " + jobClass + ", Exception: " + exceptionClass);
            exception.printStackTrace();
        }
    }

    /**
     * Reads the raw Volley cache entry stored under cacheKey (performLaunch passes the
     * localization URL) and wraps its UTF-8 text as a provider. An empty key, a missing entry,
     * missing bytes or empty text all end in state -2 with a null provider.
     */
    static class CachedLocalizationJob extends Job.BackgroundJob {

        private final String cacheKey;
        private ConfigurationManager.LocalizationProvider provider;

        public CachedLocalizationJob(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        ConfigurationManager.LocalizationProvider getProvider() {
            return provider;
        }

        @Override
        protected Job.Status getStatus() {
            ConfigurationManager.LocalizationProvider provider = null;
            if (!TextUtils.isEmpty(cacheKey)) {
                Cache.Entry entry = NLVolley.getCache().get(cacheKey);
                if (entry != null && entry.data != null) {
                    String data = new String(entry.data, Charset.forName("UTF-8"));
                    if (!TextUtils.isEmpty(data)) {
                        provider = new ConfigurationManager.LocalizationProvider.SimpleLocalizationProvider(data);
                    }
                }
            }

            this.provider = provider;
            setState(provider != null ? -1 : -2);

            return Job.Status.FINISHED;
        }

        @Override
        protected void onFailed() {
            setState(-2);
            finish();
        }
    }

    /**
     * Delivers one progress value to the listener given by setListener and passes itself as the
     * job, so the status the listener returns drives it.
     */
    private static class NotifyLaunchProgressChangedJob extends BaseListenerJob {

        private final int progress;

        public NotifyLaunchProgressChangedJob(Set<OnLaunchProgressChangedListener> listeners, int progress) {
            super(listeners);
            this.progress = progress;
        }

        @Override
        protected Job.Status notifyListener(Object listener) {
            return invokeProgressListener((OnLaunchProgressChangedListener) listener);
        }

        protected Job.Status invokeProgressListener(OnLaunchProgressChangedListener listener) {
            return listener.onLaunchProgressChanged(this, progress);
        }
    }

    /**
     * Base for jobs that call one listener from a shared set; setListener must be called before
     * the job runs.
     */
    abstract static class BaseListenerJob<Listener> extends Job.ForegroundJob {

        private final Set<Listener> listeners;
        private Listener listener;

        public BaseListenerJob(Set<Listener> listeners) {
            this.listeners = listeners;
        }

        void setListener(Listener listener) {
            this.listener = listener;
        }

        protected abstract Job.Status notifyListener(Listener listener);

        @Override
        protected Job.Status getStatus() {
            // Checked under the set's own monitor, the one taken by register and unregister, so a
            // listener removed after the snapshot is not called; such a job finishes without state
            // -1.
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    return Job.Status.FINISHED;
                }
            }
            setState(-1);
            return notifyListener(listener);
        }
    }

    /**
     * Background task behind one launch: executeJob returns an Integer code that onResult forwards
     * to finishLaunch, and onError maps any error to code 1.
     */
    private class LaunchTask extends BaseJobTask {

        /**
         * Last progress value reported through notifyLaunchProgressChanged, written and read under
         * the progressListeners monitor.
         */
        private int result;


        @Override
        protected void onResult(Object result, boolean completed) {
            handleResult((Integer) result, completed);
        }

        @Override
        protected Object executeJob(JobExecutor executor) throws JobInterruptedException {
            return performLaunch(executor);
        }

        /**
         * Runs the steps in order and returns at the first failure. The steps are: resolve and
         * fetch the configuration and localization, apply them, notify progress listeners, await
         * the geo and menu requests running in parallel, and finally apply the menu.
         */
        protected Integer performLaunch(JobExecutor executor) throws JobInterruptedException {

            ConfigurationManager.ConfigurationRedirect redirect = new ConfigurationManager.ConfigurationRedirect(ConfigurationManager.NLConfigurations.getRawString("dynamic_configuration_feed"));
            redirect.setDeviceKey(DeviceManager.getInstance().getDeviceModel());
            redirect.setVersionName(DeviceUtil.getVersionName(getApplication()));
            DynamicConfiguration.Testings testings;
            // Each round fetches the configuration at the current result path and lets the
            // redirect resolve it. A failed configuration fetch ends the launch with 1, while a
            // failed testings fetch is ignored and the loop goes on with the redirect as resolved
            // from the configuration alone. The loop ends only when the redirect reports fallback.
            while (!redirect.isFallback()) {
                RequestJob job = RequestJob.create();
                executor.executeNow(job.withRequest(new AppconfigRequest(redirect.getResultPath(), job.getFuture())));
                if (job.getState() != -1) {
                    return 1;
                } else {
                    DynamicConfiguration configuration = (DynamicConfiguration) job.getResult();
                    redirect.setConfiguration(configuration);
                    redirect.resolve();
                    if (redirect.hasFallbackValue()) {
                        job = RequestJob.create();
                        executor.executeNow(job.withRequest(new TestingsRequest(redirect.getFallbackValue(), job.getFuture())));
                        if (job.getState() == -1) {
                            testings = (DynamicConfiguration.Testings) job.getResult();
                            redirect.setTestings(testings);
                            redirect.resolve();
                        }
                    }
                }
            }
            ConfigurationManager.LocalizationProvider remoteLocalizationProvider = null;
            ConfigurationManager.LocalizationProvider cachedLocalizationProvider = null;
            String localizationUrl = redirect.getLocalization();
            RequestJob job;
            // The remote request's state is not checked, so a failure leaves its result null.
            // validProvider also turns providers without properties into null, so the setter job
            // may receive null for either provider.
            if (localizationUrl != null) {
                job = RequestJob.create();
                executor.executeNow(job.withRequest(new LocalizationRequest(localizationUrl, job.getFuture())));
                remoteLocalizationProvider = (ConfigurationManager.LocalizationProvider) job.getResult();
                CachedLocalizationJob cachedJob = new CachedLocalizationJob(localizationUrl);
                executor.executeNow(cachedJob);
                cachedLocalizationProvider = cachedJob.getProvider();
            }
            SetConfigurationJob setConfigurationJob = new SetConfigurationJob();
            setConfigurationJob.configuration = redirect.getConfiguration();
            setConfigurationJob.testings = redirect.getTestings();
            setConfigurationJob.remoteLocalizationProvider = validProvider(remoteLocalizationProvider);
            setConfigurationJob.cachedLocalizationProvider = validProvider(cachedLocalizationProvider);
            // Its state is read right after executeForeground returns.
            executor.executeForeground(setConfigurationJob);
            if (setConfigurationJob.getState() != -1) {
                return 1;
            }
            // Listeners see PROGRESS_STARTED only after the configuration has been installed.
            if (!notifyLaunchProgressChanged(this, executor, PROGRESS_STARTED)) {
                return 2;
            }

            String menuUrl = ConfigurationManager.NLConfigurations.getString("nl.feed.menu");
            RequestJob menuJob = null;
            // The menu and geo requests are submitted together so they run concurrently; the geo
            // result is awaited first.
            if (!TextUtils.isEmpty(menuUrl)) {
                menuJob = RequestJob.create();
                executor.submitBackground(menuJob.withRequest(new MenuRequest(menuUrl, menuJob.getFuture())));
            }

            RequestJob dateJob = RequestJob.create();
            final AppGeoRequest geoRequest = new AppGeoRequest(dateJob.getFuture());
            executor.submitBackground(dateJob.withRequest(geoRequest));

            // State -1 guarantees a non-null result, so the unboxing cannot throw. A failed geo
            // request does not stop the launch, and the server time is updated from the request
            // either way.
            if (executor.await(dateJob).getState() == -1 && (Boolean) dateJob.getResult()) {
                return 3;
            }
            APIManager.getInstance().updateServerTime(geoRequest.getCurrentDate());

            if (menuJob != null) {
                if (executor.await(menuJob).getState() != -1) {
                    return 1;
                }
            }

            SetContentsJob setMenuJob = new SetContentsJob(LaunchManager.this.getApplication());
            // Without a menu feed the setter job still runs, with a null menu.
            if (menuJob != null) {
                setMenuJob.setMenu((DynamicMenu) menuJob.getResult());
            }

            executor.executeForeground(setMenuJob);

            return (setMenuJob.getState() != -1) ? 1 : 0;
        }

        @Override
        protected void onError(TaskError error, boolean completed) {
            // Any task error is reported to listeners as result 1.
            finishLaunch(1);
        }

        protected void handleResult(Integer result, boolean completed) {
            finishLaunch(result);
        }

        int getResult() {
            return result;
        }

        void setResult(int result) {
            this.result = result;
        }

        /**
         * Must run on the main thread, since stopLaunch throws otherwise.
         */
        private void finishLaunch(int result) {

            logger.debug("LaunchManger::onLaunchCompleted({})", result);

            // stopLaunch(0) clears every flag, drops this task and removes the pending periodic
            // run. It has to come before the postDelayed below, or the new post would be removed.
            stopLaunch(0);

            // Only a full success records the completion time that onFirstStarted measures from,
            // and initializes the application.
            if (result == 0) {
                lastLaunchCompletedTime = SystemClock.uptimeMillis();
                ApplicationManager.getInstance().initialize();
            }

            // The configured value is in seconds: "30" gives 30000 ms, which is raised to the
            // 60000 ms floor, and "3600" gives 3600000 ms. A value parsed as the -1 default gives
            // -1000 and keeps the current interval.
            long serviceInterval = ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "config"), -1) * 1000L;
            if (serviceInterval > 0L) {
                if (serviceInterval > MIN_SERVICE_INTERVAL) {
                    LaunchManager.this.serviceInterval = serviceInterval;
                } else {
                    LaunchManager.this.serviceInterval = MIN_SERVICE_INTERVAL;
                }
            }

            // Iterating over a copy lets a listener unregister itself during the callback.
            for (OnLaunchCompletedListener listener : new LinkedHashSet<>(completedListeners)) {
                listener.onLaunchCompleted(result);
            }

            // The next run is scheduled whatever the result, including after a failed launch.
            if (LaunchManager.this.serviceInterval > 0L) {
                LaunchManager.this.getHandler().postDelayed(periodicLaunchRunnable, LaunchManager.this.serviceInterval);
            }
        }

        /**
         * Returns null for a provider whose properties are null or empty; a null provider stays
         * null.
         */
        private ConfigurationManager.LocalizationProvider validProvider(ConfigurationManager.LocalizationProvider provider) {
            if (provider != null) {
                if (provider.getProperties() == null || provider.getProperties().isEmpty()) {
                    return null;
                }
            }
            return provider;
        }
    }

}
