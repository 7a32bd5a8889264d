package com.garlavo.engine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garlavo.engine.application.manager.ApplicationManager;

/**
 * The delegate which delegates the onCreate(), onPostCreate() and onDestroy() events to
 * {@link #dispatchCreate(Bundle) dispatchCreate()}, {@link #dispatchPostCreate(Bundle)
 * dispatchPostCreate()} and {@link #dispatchDestroy() dispatchDestroy()}.
 */
public class BaseActivityDelegate implements BaseActivityAware {

    private final Activity activity;
    private final BaseActivityDelegateCallbacks callbacks;

    private Bundle savedState;
    private boolean redirectedToLaunch;

    public BaseActivityDelegate(
            Activity activity, BaseActivityDelegateCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /**
     * If the application is not initialized, the original intent and its saved state are handed to
     * the launch activity and this activity finishes. Otherwise the state goes to performCreate.
     */
    protected void dispatchCreate(Bundle savedInstanceState) {
        if (!ApplicationManager.getInstance().isInitialized()) {
            Log.d("BaseActivityDelegate",
                    "Application has not been initialized, open the launch activity.");
            // Remembered so that dispatchDestroy calls performDestroyRedirected instead of
            // performDestroy.
            redirectedToLaunch = true;
            // A copy is made, so adding the state extra leaves this activity's own intent
            // untouched.
            final Intent targetIntent = new Intent(activity.getIntent());
            targetIntent.putExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET_STATE",
                    savedInstanceState);
            Intent launchIntent = new Intent();
            launchIntent.setAction("com.garlavo.framework.intent.action.LAUNCH");
            launchIntent.setPackage(activity.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET", targetIntent);
            activity.startActivity(launchIntent);
            // Zero resources turn off the transition animation for the hand-over.
            activity.overridePendingTransition(0, 0);
            // super.onCreate must still run even though the activity finishes immediately.
            callbacks.performCreateWithoutState();
            activity.finish();

            return;
        }

        // On the relaunched target, the state arrives as an intent extra. A state saved by the
        // system takes precedence over it.
        if (savedInstanceState == null) {
            savedInstanceState = activity.getIntent().getBundleExtra(
                "com.garlavo.framework.intent.extra.LAUNCH_TARGET_STATE");
        }
        // Kept until onPostCreate so that a state carried by the intent also reaches
        // onRestoreInstanceState.
        savedState = savedInstanceState;
        callbacks.performCreate(savedInstanceState);
    }

    protected void dispatchPostCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = savedState;
        }
        // Cleared so the bundle is used only once and is not held after creation.
        savedState = null;
        if (savedInstanceState != null) {
            callbacks.onRestoreInstanceState(savedInstanceState);
        }
        callbacks.performPostCreate(savedInstanceState);
    }

    protected void dispatchDestroy() {
        // Chooses the destroy callback that matches the create callback that ran.
        if (!redirectedToLaunch) {
            callbacks.performDestroy();
        } else {
            callbacks.performDestroyRedirected();
        }
    }

    /**
     * Interface to deliver additional events.
     */
    public interface BaseActivityDelegateCallbacks {

        /**
         * This method will be called to notify that the onCreate(Bundle) method is
         * calling.
         *
         * @param savedInstanceState The saved state or the state carried by the launch intent.
         */
        void performCreate(Bundle savedInstanceState);

        /**
         * This method will be called to notify that the onPostCreate(Bundle) method
         * is calling.
         *
         * @param savedInstanceState The saved state.
         */
        void performPostCreate(Bundle savedInstanceState);

        /**
         * This method will be called to notify that the onDestroy() method is
         * calling.
         */
        void performDestroy();

        /**
         * This method will be called instead of {@link #performCreate(Bundle)} when the
         * application is not initialized and the activity is redirected to the launch page.
         */
        void performCreateWithoutState();

        /**
         * This method will be called to notify that the onDestroy() method
         * is calling in cases when the initialization not complete and the application was
         * redirected to launch page.
         */
        void performDestroyRedirected();

        void onRestoreInstanceState(Bundle savedInstanceState);
    }
}
