/*
 * Hosts a BaseLaunchActivityDelegate that gathers launch-target intents from the first intent,
 * later new intents or saved state. It keeps them across recreation by writing them in
 * onSaveInstanceState. The delegate's onRestarted and onStopped are fed from the matching
 * lifecycle events. Once it has started the queued intents, it calls onLaunchCompleted, which
 * finishes this activity.
 */
package com.garlavo.engine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that queues the target intents carried by launch requests, starts them when
 * its delegate launches the pending intents and then finishes itself.
 */

@Deprecated
@SuppressWarnings("deprecation")
public class BaseLaunchActionBarActivity extends AppCompatActivity implements BaseLaunchActivityAware,
		BaseLaunchActivityDelegate.BaseLaunchActivityDelegateCallbacks {

	private BaseLaunchActivityDelegate delegate = new BaseLaunchActivityDelegate(this, this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start, so the delegate reads the launch intent instead of
		// the saved array.
		delegate.restorePendingIntents(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		delegate.handleNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		delegate.onRestarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		delegate.onStopped();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		delegate.savePendingIntents(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLaunchCompleted() {
		finish();
	}
}
