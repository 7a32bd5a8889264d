package com.garlavo.feitv.ui.activity.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.engine.application.manager.ApplicationManager;

/**
 * Opened by a push message. A running app routes the link at once; otherwise SplashActivity
 * starts the app and then this activity again (its PENDING_INTENT extra).
 */
public class LaunchDispatcherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        if (ApplicationManager.getInstance().isInitialized()) {
            // As in SplashActivity, a routed link returns to its parent page when it is left.
            if (data != null) {
                NLRouter.route(this, data, true);
            }
        } else {
            // The splash starts this link again once the launch is finished.
            startActivity(SplashActivity.createIntentWithPendingIntent(this, getIntent()));
        }
        finish();
    }
}
