package com.garlavo.engine.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garlavo.toolkit.assist.task.Task;

/**
 * This class provides a task context and status for the activity
 * which carries the standard
 * activity lifecycle events: {@link #onCreate(Bundle) onCreate()}. {@link #onStart()
 * onStart()}, {@link #onResume() onResume()}, {@link #onPause() onPause()}, {@link #onStop() onStop
 * ()} and {@link #onDestroy() onDestroy()}.
 */
public class CommonActivity extends FragmentActivity
		implements CommonActivityAware, CommonActivityDelegate.CommonActivityDelegateCallbacks {

	private final CommonActivityDelegate delegate = new CommonActivityDelegate(this, this);

	/**
	 * super runs first, so the delegate and the lifecycle dispatcher see an activity the framework
	 * has already created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate.dispatchCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		delegate.dispatchStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegate.dispatchResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		delegate.dispatchConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		delegate.dispatchPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		delegate.dispatchStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.dispatchSaveInstanceState(outState);
	}

	/**
	 * After this the status is 0 and the task context is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		delegate.dispatchDestroy();
	}

	/**
	 * @param klass The target class.
	 * @return The result or {@code null}.
	 */
	@Override
	public <T> T getInstanceOf(Class<T> klass) {
		return delegate.getInstanceOf(klass);
	}

	/**
	 * Empty by default. It is called once during onCreate and again only when a configuration
	 * change alters the orientation.
	 */
	@Override
	public void onOrientationChanged(int newOrientation, boolean fromConfiguration) {

	}

	/**
	 * A generic base task.
	 *
	 * @param <Result> The result type.
	 */
	protected abstract class BaseTask<Result> extends Task<Result> {

		protected BaseTask() {
			super(null);
		}
	}
}
