/*
 * List fragment base that forwards each lifecycle callback to a BaseFragmentDelegate after the
 * superclass call, giving it the same status tracking, task context handling and orientation
 * reports as the other fragment bases. Unlike them it exposes no runOrQueue or status checks and
 * logs nothing to Crashlytics.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.garlavo.toolkit.assist.task.Task;

public class BaseListFragment extends ListFragment implements BaseFragmentAware, BaseFragmentDelegate.BaseFragmentDelegateCallbacks {

    private BaseFragmentDelegate delegate;

    public BaseListFragment() {
        // Delegate is constructed with this fragment as owner and as receiver of orientation
        // reports.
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
        // Triggers the delegate's first orientation report, which calls onOrientationChanged with
        // byConfigChanged false.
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
        // Moves the delegate to resumed and resumes its task context.
        this.delegate.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reaches onOrientationChanged only when the orientation differs from the last one seen.
        this.delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the delegate's task context and showing resumes it.
        this.delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the delegate's task context and leaves the resumed level.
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
        // Delegate goes to level 0 and destroys its task context.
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
        // Returns this fragment cast to clazz when it is one, otherwise null.
        return this.delegate.getComponent(clazz);
    }

    protected abstract class BaseTask<Result> extends Task<Result> {
        protected BaseTask() {
            // Passes null to the Task constructor; as an inner class each task holds a reference
            // to this fragment.
            super(null);
        }
    }
}
