/*
 * Carries the lifecycle logic that the fragment bases forward to it. Each callback moves a
 * StatusHelper through levels 0 destroyed, 1 created, 2 started and 3 resumed, and pauses, resumes
 * or destroys a TaskContext in step; reaching 3 runs queued runnables and reaching 0 drops them.
 * Orientation is reported to the callbacks once when the activity is created and then on
 * configuration changes that alter it.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garlavo.engine.ui.assist.StatusHelper;
import com.garlavo.toolkit.assist.task.TaskContext;

public class BaseFragmentDelegate implements BaseFragmentAware {

    protected final Fragment fragment;
    private final BaseFragmentDelegateCallbacks callbacks;
    private final StatusHelper statusHelper;
    private final TaskContext taskContext;

    /**
     * Starts at 0 and is first set by the report in onActivityCreated.
     */
    private int lastOrientation;

    public BaseFragmentDelegate(@NonNull final Fragment fragment, @NonNull final BaseFragmentDelegateCallbacks callbacks) {
        this.fragment = fragment;
        this.callbacks = callbacks;
        this.statusHelper = new StatusHelper();
        this.taskContext = new TaskContext();
    }

    @Override
    public boolean isFinishing() {
        // Always false; the fragment bases return this value unchanged.
        return false;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        this.statusHelper.setStatus(1);
        this.taskContext.reset();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Unconditional report, since byConfigChanged is false, that also seeds lastOrientation
        // for later comparisons.
        dispatchOrientationChange(this.fragment.getResources().getConfiguration().orientation, false);
    }

    public void onStart() {
        this.statusHelper.setStatus(2);
    }

    public void onResume() {
        this.statusHelper.setStatus(3);
        this.taskContext.resume();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        dispatchOrientationChange(newConfig.orientation, true);
    }

    public void onHiddenChanged(boolean hidden) {
        // Hidden state pauses and unhiding resumes the task context, leaving the status level
        // alone.
        if (hidden) this.taskContext.pause(); else this.taskContext.resume();
    }

    public void onPause() {
        // Pause drops back to level 2, so runOrQueue queues tasks until the next resume.
        this.statusHelper.setStatus(2);
        this.taskContext.pause();
    }

    public void onStop() {
        // Stop returns to level 1, which keeps any queued runnables.
        this.statusHelper.setStatus(1);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
        this.statusHelper.setStatus(0);
        this.taskContext.destroy();
    }

    public void onDetach() {
    }

    @Nullable
    @Override
    public <T> T getComponent(final @NonNull Class<T> clazz) {
        // Returns the fragment itself when it is an instance of clazz, else null; asking a
        // BaseFragment for BaseFragmentAware returns that fragment.
        return clazz.isAssignableFrom(this.fragment.getClass()) ? clazz.cast(this.fragment) : null;
    }

    public boolean isNotResumed() {
        return this.statusHelper.isNotResumed();
    }

    public boolean isDestroyed() {
        return this.statusHelper.isDestroyed();
    }

    public void runOrQueue(final int pendingState, @Nullable final Runnable task) {
        this.statusHelper.runOrQueue(pendingState, task);
    }

    protected void dispatchOrientationChange(final int orientation, final boolean byConfigChanged) {
        // A config change with an unchanged orientation is ignored, while a non-config report
        // always passes. Example: last 1, a config change to 1 is dropped and one to 2 is
        // reported.
        if (!byConfigChanged || this.lastOrientation != orientation) {
            this.lastOrientation = orientation;
            if (this.callbacks != null) this.callbacks.onOrientationChanged(orientation, byConfigChanged);
        }
    }

    public interface BaseFragmentDelegateCallbacks {
        void onOrientationChanged(final int orientation, final boolean byConfigChanged);
    }
}
