package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garlavo.engine.application.compat.ApplicationCompat;
import com.garlavo.engine.ui.assist.StatusHelper;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The delegate which tracks the activity status and task context through the lifecycle
 * events and forwards them to the compat lifecycle dispatcher.
 */
public class CommonActivityDelegate implements CommonActivityAware {

    private final Activity activity;
    private final CommonActivityDelegateCallbacks callbacks;

    private final StatusHelper statusHelper;
    private final TaskContext taskContext;

    private int orientation;

    /**
     * Callbacks may be null. Orientation events are then tracked but not delivered.
     */
    public CommonActivityDelegate(
            Activity activity, CommonActivityDelegateCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        statusHelper = new StatusHelper();
        taskContext = new TaskContext();
    }

    public void dispatchCreate(Bundle savedInstanceState) {
        // Status values used here: 0 destroyed, 1 created or stopped, 2 started or paused, 3
        // resumed. runOnStatus compares against them.
        statusHelper.setStatus(1);
        // Reset on every create, so a re-created activity starts with a fresh task context.
        taskContext.reset();
        // fromConfiguration is false, so the initial orientation is always reported, even if it
        // equals the stored value.
        notifyOrientationChanged(activity.getResources().getConfiguration().orientation, false);
        ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		// With no dispatcher, events only update the local status and task context.
		if (dispatcher != null) {
			dispatcher.onCreated(activity, savedInstanceState);
		}
    }

    public void dispatchStart() {
        statusHelper.setStatus(2);
		ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		if (dispatcher != null) {
			dispatcher.onStarted(activity);
		}
    }

    public void dispatchResume() {
        statusHelper.setStatus(3);
        // The task context runs only between resume and pause.
        taskContext.resume();
		ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		if (dispatcher != null) {
			dispatcher.onResumed(activity);
		}
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        notifyOrientationChanged(newConfig.orientation, true);
    }

    public void dispatchPause() {
        // Back to 2, not 1: a paused activity is still started.
        statusHelper.setStatus(2);
        taskContext.pause();
		ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		if (dispatcher != null) {
			dispatcher.onPaused(activity);
		}
    }

    public void dispatchStop() {
        // Stopped shares status 1 with created.
        statusHelper.setStatus(1);
		ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		if (dispatcher != null) {
			dispatcher.onStopped(activity);
		}
    }

    public void dispatchSaveInstanceState(Bundle outState) {
		ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		if (dispatcher != null) {
			dispatcher.onSaveInstanceState(activity, outState);
		}
    }

    public void dispatchDestroy() {
        // Status drops to 0 before the task context is destroyed.
        statusHelper.setStatus(0);
		taskContext.destroy();
		ApplicationCompat.ActivityLifecycleCallbacksCompat dispatcher = ApplicationCompat
				.getDispatcher();
		if (dispatcher != null) {
			dispatcher.onDestroyed(activity);
		}
    }

    /**
     * @return The active flag.
     */
    public boolean isActive() {
        return statusHelper.isResumed();
    }

    /**
     * @param status   The status required to run the job.
     * @param runnable The job to run.
     */
    public void runOnStatus(int status, Runnable runnable) {
        statusHelper.runOrQueue(status, runnable);
    }

    /**
     * @param klass The target class.
     * @return The result or {@code null}.
     */
    @Override
    public <T> T getInstanceOf(Class<T> klass) {
        // The unchecked cast follows the isAssignableFrom check. On a CommonActivity,
        // FragmentActivity.class returns the activity and AppCompatActivity.class returns null.
        return klass.isAssignableFrom(activity.getClass()) ? (T) activity : null;
    }

    /**
     * The stored orientation starts at 0. Example: portrait (1) at create, then a change to
     * landscape (2) notifies, and a later change that stays landscape returns early.
     */
    protected void notifyOrientationChanged(int newOrientation, boolean fromConfiguration) {
        // configuration changes only notify when the orientation really changed
        if (fromConfiguration && orientation == newOrientation) {
            return;
        }

        orientation = newOrientation;
        if (callbacks != null) {
            callbacks.onOrientationChanged(newOrientation, fromConfiguration);
        }
    }

    /**
     * Interface to deliver additional events.
     */
    public interface CommonActivityDelegateCallbacks {

        /**
         * This method will be called to notify the screen orientation on creation and
         * when it changes through a configuration change.
         *
         * @param orientation         the screen orientation
         * @param fromConfiguration indicates is this from a configuration change
         * @see Configuration#orientation
         * @see Configuration#ORIENTATION_LANDSCAPE
         * @see Configuration#ORIENTATION_PORTRAIT
         * @see Configuration#ORIENTATION_SQUARE
         */
        void onOrientationChanged(int orientation, boolean fromConfiguration);

    }
}
