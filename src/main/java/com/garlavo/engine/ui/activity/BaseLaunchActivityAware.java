package com.garlavo.engine.ui.activity;

/**
 * The activity implements this interface, gets dispatched launch events and callbacks.
 *
 * Implementation should follow the items below:
 *
 * <ol>
 * <li>Call {@link BaseLaunchActivityDelegate#restorePendingIntents(Bundle)} in
 * onCreate().</li>
 * <li>Call {@link BaseLaunchActivityDelegate#handleNewIntent(Intent)} in
 * onNewIntent().</li>
 * <li>Call finish() in {@link
 * BaseLaunchActivityDelegate.BaseLaunchActivityDelegateCallbacks#onLaunchCompleted()}.</li>
 * <li>The {@link android.app.Activity Activity} should override onRestart() and
 * call {@link BaseLaunchActivityDelegate#onRestarted() onRestarted()} on the delegate.</li>
 * <li>The {@link android.app.Activity Activity} should override onStop() and
 * call {@link BaseLaunchActivityDelegate#onStopped() onStopped()} on the delegate.</li>
 * <li>The {@link android.app.Activity Activity} should override
 * onSaveInstanceState(Bundle) and
 * call {@link BaseLaunchActivityDelegate#savePendingIntents(Bundle) savePendingIntents(Bundle)}
 * on the delegate.</li>
 * </ol>
 *
 */

@SuppressWarnings("deprecation")
public interface BaseLaunchActivityAware {}
