/*
 * Dialog fragment base that forwards each lifecycle callback to a BaseFragmentDelegate after the
 * superclass has handled it, so the delegate's resume level, task context and orientation tracking
 * follow the dialog. The delegate is created in the constructor with this fragment as both owner
 * and receiver of orientation reports. Finishing state, component lookup and deferred runnables
 * all come from the delegate, and subclasses override onOrientationChanged to react to rotation.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.garlavo.toolkit.assist.task.Task;

public class BaseDialogFragment extends DialogFragment implements BaseFragmentAware, BaseFragmentDelegate.BaseFragmentDelegateCallbacks {

    private BaseFragmentDelegate delegate;

    public BaseDialogFragment() {
        // Built in the constructor so it exists before the first lifecycle callback reaches it.
        this.delegate = new BaseFragmentDelegate(this, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.delegate.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.delegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Triggers the delegate's first orientation report, delivered with byConfigChanged false.
        this.delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.delegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reaching resume runs any runnables queued while the dialog was not resumed.
        this.delegate.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the delegate's task context and showing resumes it, without changing the
        // resume level.
        this.delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the delegate below resumed, so runOrQueue queues tasks until the next resume.
        this.delegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.delegate.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.delegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Moves the delegate to level 0, dropping queued runnables and destroying its task
        // context.
        this.delegate.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.delegate.onDetach();
    }

    @Override
    public boolean isFinishing() {
        return this.delegate.isFinishing();
    }

    @Override
    public void onOrientationChanged(final int orientation, final boolean byConfigChanged) {
        // sub-class should override this method
    }

    @Override
    @Nullable
    public <T> T getComponent(final @NonNull Class<T> clazz) {
        return this.delegate.getComponent(clazz);
    }

    public void runOrQueue(final int pendingState, @Nullable final Runnable task) {
        // The int is the queue key: a later call with the same key replaces the waiting runnable,
        // and a call while resumed runs the task and removes any queued one.
        this.delegate.runOrQueue(pendingState, task);
    }

    protected abstract class BaseTask<Result> extends Task<Result> {
        protected BaseTask() {
            // Passes null to the Task constructor; as an inner class each task holds a reference
            // to this dialog fragment.
            super(null);
        }
    }
}
