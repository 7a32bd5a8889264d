/*
 * Fragment base that forwards each lifecycle callback to a BaseFragmentDelegate after the
 * superclass call, and also logs its life to Crashlytics through a FabricFragmentProxy. The proxy
 * is made in onCreate and registered as an observer of this fragment's Lifecycle, so its
 * start-to-destroy methods are called for it; onDestroy removes and clears it. Besides the
 * delegate's finishing, component and queueing methods, it exposes the delegate's not-resumed and
 * destroyed checks.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garlavo.engine.ui.assist.FabricFragmentProxy;
import com.garlavo.toolkit.assist.task.Task;

public class BaseFragment extends Fragment implements BaseFragmentAware, BaseFragmentDelegate.BaseFragmentDelegateCallbacks {

    private BaseFragmentDelegate delegate;
    /**
     * Null before onCreate and after onDestroy; onActivityResult checks for this.
     */
    private FabricFragmentProxy fragmentProxy;

    public BaseFragment() {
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
        // Created in onCreate, so a fragment that never reaches onCreate has no proxy and its
        // activity results go unlogged.
        this.fragmentProxy = new FabricFragmentProxy(this);
        // From here the Lifecycle calls the proxy's annotated start, resume, pause, stop and
        // destroy methods.
        getLifecycle().addObserver(this.fragmentProxy);
        this.fragmentProxy.logCreate(savedInstanceState);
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
        // Moves the delegate to level 3, running queued runnables and resuming its task context.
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
        // Unregisters and drops the proxy so no later lifecycle event reaches it.
        getLifecycle().removeObserver(this.fragmentProxy);
        this.fragmentProxy = null;
        // The delegate is destroyed last, moving its status to 0 and destroying its task context.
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

    public boolean isNotResumed() {
        // True below level 3, that is before onResume or after onPause.
        return this.delegate.isNotResumed();
    }

    public boolean isDestroyed() {
        // True before onCreate and after onDestroy, when the delegate's level is 0.
        return this.delegate.isDestroyed();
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
        // The int is the queue key: same-key calls replace a waiting runnable, and a call while
        // resumed runs at once.
        this.delegate.runOrQueue(pendingState, task);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs before passing on to the superclass, and only while the proxy exists.
        if (this.fragmentProxy != null) this.fragmentProxy.logActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract class BaseTask<Result> extends Task<Result> {
        protected BaseTask() {
            // Passes null to the Task constructor; as an inner class each task holds a reference
            // to this fragment.
            super(null);
        }
    }
}
