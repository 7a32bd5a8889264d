/*
 * Keeps a FIFO queue of intents that a launch activity starts on another component's behalf.
 * Entries come from the launch-target extra of first or new intents, accepted only when they
 * resolve to an activity in this package. Entries also come from the array written by
 * savePendingIntents and read back by restorePendingIntents. launchPendingIntents drains the queue
 * into startActivity and then calls onLaunchCompleted; onRestarted runs it when launchPending is
 * set, clearing the flag first.
 */
package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.garlavo.engine.application.manager.ApplicationManager;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Launch activity related actions.
 */
@Deprecated
@SuppressWarnings("deprecation")
public class BaseLaunchActivityDelegate implements BaseLaunchActivityAware {

	private final Activity activity;
	private final BaseLaunchActivityDelegateCallbacks callbacks;

	private final Queue<Intent> pendingIntents;
	private boolean stopped;
	private boolean launchPending;

	public BaseLaunchActivityDelegate(
			Activity activity,
			BaseLaunchActivityDelegateCallbacks callbacks) {
		this(activity, callbacks, null);
	}

	public BaseLaunchActivityDelegate(
			Activity activity,
			BaseLaunchActivityDelegateCallbacks callbacks,
			Queue<Intent> queue) {
		// A null queue falls back to an unbounded LinkedList, whose offer never fails. A supplied
		// bounded queue may reject entries, which enqueueIntent logs and drops.
		queue = queue != null ? queue : new LinkedList<Intent>();

		this.activity = activity;
		this.callbacks = callbacks;
		this.pendingIntents = queue;
	}

	/**
	 * Restore the pending requested intents from the bundle. The bundle can
	 * be null meaning it is not saved.
	 *
	 * @param savedInstanceState A saved state.
	 */
	public void restorePendingIntents(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Parcelable[] parcelables = savedInstanceState.getParcelableArray(
					"com.garlavo.framework.ui.activity.BaseLaunchActivityDelegate.EXTRA_PENDING_INTENTS");
			if (parcelables != null) {
				for (Parcelable parcelable : parcelables) {
					// Entries that are not Intent instances are skipped rather than failing the
					// restore.
					if (parcelable instanceof Intent) {
						enqueueIntent((Intent) parcelable);
					}
				}
			}
		} else {
			// This runs only on a fresh start; on recreation the queue is rebuilt from the saved
			// array instead.
			handleLaunchIntent(activity.getIntent()); // handle new intent carrying requests
		}
	}

	public void handleNewIntent(Intent intent) {
		handleLaunchIntent(intent); // handle new intent carrying requests
	}

	public void onRestarted() {
		stopped = false;
		if (launchPending) {
			launchPending = false;
			launchPendingIntents();
		}
	}

	public void onStopped() {
		stopped = true;
	}

	/**
	 * Save the pending requested intents to the bundle. Note that bundle
	 * must not be null.
	 *
	 * @param outState An out saving state.
	 */
	public void savePendingIntents(Bundle outState) {
		int size = pendingIntents.size();
		// Nothing is written for an empty queue, so a later restore finds a null array and queues
		// nothing.
		if (size <= 0) {
			return;
		}

		// toArray copies without draining, so the queue keeps its entries after saving.
		outState.putParcelableArray("com.garlavo.framework.ui.activity.BaseLaunchActivityDelegate.EXTRA_PENDING_INTENTS",
				pendingIntents.toArray(new Intent[size]));
	}

	/**
	 * Start requested pending intents and notify the callbacks.
	 */
	protected void launchPendingIntents() {
		// This only logs; the intents are still started when the application is not initialized.
		if (!ApplicationManager.getInstance().isInitialized()) {
			Log.e("BaseLaunchActivity",
					"Method onLaunchCompleted() called before application being initialized.");
		}

		// poll removes each intent before starting it, so the queue ends empty and a repeat call
		// starts nothing.
		for (Intent intent; (intent = pendingIntents.poll()) != null; ) {
			activity.startActivity(intent);
		}
		if (callbacks!=null){
			callbacks.onLaunchCompleted();
		}
	}

	private void handleLaunchIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		// The intent is replaced by its launch-target extra. A missing extra yields null, which
		// enqueueIntent ignores.
		intent = intent.getParcelableExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET");
		if (intent != null && !isOwnActivity(intent)) {
			Log.w("BaseLaunchActivity", "Ignored launch target outside the application: " + intent);
			return;
		}
		enqueueIntent(intent);
	}

	private boolean isOwnActivity(Intent intent) {
		ComponentName component = intent.resolveActivity(activity.getPackageManager());
		// Returns false when no activity resolves, so unresolvable targets are rejected too.
		return component != null && activity.getPackageName().equals(component.getPackageName());
	}

	private void enqueueIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (!pendingIntents.offer(intent)) {
			Log.w("BaseLaunchActivity", "Failed to offer intent: " + intent);
		}
	}

	/**
	 * Interface to deliver additional events.
	 */
	public interface BaseLaunchActivityDelegateCallbacks {

		void onLaunchCompleted();

	}
}
