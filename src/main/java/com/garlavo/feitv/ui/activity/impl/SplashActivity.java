/*
 * Runs the splash screen that gates entry to the app. Once location permission is granted, it sets
 * up push notifications and waits for three named steps before finishing through
 * finishWhenVisible: a successful launch, an auto-login attempt and a minimum display time. Launch
 * progress and completion arrive through two listeners registered with the LaunchManager
 * singleton, and the progress listener can hold the launch job open while a configured greeting or
 * upgrade dialog is shown. Auto-login links a stored device token and fetches subscriptions,
 * marking its step whatever the outcome. finishLaunch then starts a pending intent that resolves
 * inside this package, or routes to the intent's data or the main screen.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.android.nlrouter.api.NLRouter;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.assist.StepsMarker;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.application.SessionManager;
import com.garlavo.feitv.pushnotification.PushNotificationManager;
import com.garlavo.feitv.ui.activity.FEITVBaseLaunchActivity;
import com.garlavo.feitv.util.PermissionUtil;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.impl.airship.utils.ConfigHelper;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.util.ParseUtil;

/**
 * Splash page of the app.
 */
public class SplashActivity extends FEITVBaseLaunchActivity {

    /**
     * Created in setupLaunch, so it stays null until location permission is granted. Each of its
     * three steps must be marked before the splash can finish, and onLaunchSucceeded and the
     * auto-login callbacks use it without a null check.
     */
    private StepsMarker stepsMarker;


    /**
     * Provides the entry point of SplashActivity.
     *
     * @param context The Context.
     *
     * @return An Intent with which could start the SplashActivity.
     */
    public static Intent createIntent(Context context) {
        return createIntentWithPendingIntent(context, null);
    }

    /**
     * Provides the entry point of SplashActivity.
     *
     * @param context       The Context.
     * @param intentPending The Intent to be started once the launch is finished.
     *
     * @return The Intent which could be used to start SplashActivity.
     */
    public static Intent createIntentWithPendingIntent(Context context, Intent intentPending) {
        Intent intent = new Intent(context, SplashActivity.class);
        // The pending intent may be null. finishLaunch reads this extra back and falls back to
        // routing when it is absent or resolves outside this package.
        intent.putExtra("com.garlavo.framework.intent.extra.PENDING_INTENT", intentPending);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();

        // Launch and push setup wait for permission. onRequestPermissionsResult repeats both calls
        // when PermissionUtil reports success, so nothing starts while the request is pending.
        if (PermissionUtil.hasLocationPermissionForActivity(this)) {
            setupLaunch();
            setUpPushNotification();
        } else {
            PermissionUtil.requestLocationPermission(this);
        }
    }

    private void setupLaunch() {
        // The listener is attached before any step is marked, and its onAllStepsMarked fires once
        // launch_succeed, auto_login and minimum_splash_time have all been marked.
        StepsMarker.Builder builder = new StepsMarker.Builder().setListener(stepsMarkedListener).setStrict(true);
        builder.addStep("launch_succeed");
        builder.addStep("auto_login");
        builder.addStep("minimum_splash_time");

        stepsMarker = builder.build();
        // The minimum display time is read as a raw configuration string and parsed to a long, so
        // this step is marked only after that delay rather than by any launch event.
        stepsMarker.markDelayed("minimum_splash_time", ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getRawString("minimum_splash_time")));

        LaunchManager manager = LaunchManager.getInstance();
        manager.registerOnLaunchProgressChangedListener(launchProgressListener);
        manager.registerOnLaunchCompletedListener(launchCompletedListener);
        // When the application is already initialized, no launch runs: progress is replayed up to
        // one before PROGRESS_FINISHED and success is handled directly. Otherwise startLaunch(1)
        // begins the launch, and its returned progress is replayed so the loading message catches
        // up with work already done.
        if (ApplicationManager.getInstance().isInitialized()) {
            markStepsUpTo(LaunchManager.PROGRESS_FINISHED - 1);
            onLaunchSucceeded();
        } else {
            markStepsUpTo(manager.startLaunch(1));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The launch-target extra is dropped before the base class handles the new intent, so that
        // class never sees it in an intent delivered to this running activity.
        intent.removeExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The marker only exists once the launch was set up
        if (stepsMarker != null) {
            stepsMarker.cancel();
        }

        // Unregisters the same listener field instances that setupLaunch registered, so
        // LaunchManager stops calling into a destroyed activity. This also runs when setupLaunch
        // never ran.
        LaunchManager manager = LaunchManager.getInstance();
        manager.unregisterOnLaunchProgressChangedListener(launchProgressListener);
        manager.unregisterOnLaunchCompletedListener(launchCompletedListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void finishLaunch() {
        LaunchManager.getInstance().markUserInteraction();
        // Reads the extra set in createIntentWithPendingIntent, which is null when no pending
        // intent was passed.
        Intent intent = getIntent().getParcelableExtra("com.garlavo.framework.intent.extra.PENDING_INTENT");

        // Only an intent resolving to an activity in this app's own package is started directly,
        // with its URI read and write grant flags cleared first so they are not passed on. Any
        // other intent falls through to routing.
        if (intent != null && isOwnActivity(intent)) {
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            startActivity(intent);
        } else {
            // Routes to the launching intent's data when present, otherwise to a URI built for
            // "main". The last argument is true only when the data came from the intent.
            NLRouter.route(this,
                    getIntent().getData() != null ? getIntent().getData() : NLRouter.buildUri("main", null, null),
                    getIntent().getData() != null);
        }
        // Applies the splash enter and exit animations to the transition started above, before the
        // base class completes the launch.
        overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit);
        super.finishLaunch();
    }

    private boolean isOwnActivity(Intent intent) {
        // resolveActivity returns null when no activity can handle the intent, and that case
        // counts as not this app's own.
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    void updateLaunchProgress(int progress, boolean completed) {
        // Only a completed progress value shows a message, and only RESULT_NONE and
        // PROGRESS_STARTED have one; every other value is ignored.
        if (completed) {
            if (progress == LaunchManager.RESULT_NONE) {
                showLoadingMessage("Loading Configuration");
            } else if (progress == LaunchManager.PROGRESS_STARTED) {
                showLoadingMessage("Loading Contents");
            }
        }
    }

    /**
     * Reached from setupLaunch for an already initialized app and from a completion result of 0.
     * It marks the launch step and then starts auto-login, which marks the second step.
     */
    void onLaunchSucceeded() {
        stepsMarker.mark("launch_succeed");
        checkAutoLogin();
    }

    private void checkAutoLogin() {
        // With no stored device token, the auto-login step is marked at once. Otherwise the device
        // is linked and then subscriptions are fetched; a failure at either stage still marks the
        // step, so a failed request does not hold the splash open.
        if (!TextUtils.isEmpty(APIManager.getInstance().getDeviceToken())) {
            APIManager.getInstance().linkStoredDevice(new VolleyListener<NLSDeviceLinkResponse>() {

                @Override
                public void onResponse(NLSDeviceLinkResponse nlsDeviceLinkResponse) {
                    APIManager.getInstance().getSubscriptions(new VolleyListener<NLSSubscriptionsResponse>() {
                        @Override
                        public void onResponse(NLSSubscriptionsResponse response) {
                            stepsMarker.mark("auto_login");
                            // Subscriptions are stored in the session only on this success path.
                            SessionManager.getInstance().setSubscriptions(response);
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            stepsMarker.mark("auto_login");
                        }
                    });
                }

                @Override
                public void onError(VolleyError volleyError) {
                    stepsMarker.mark("auto_login");
                }
            });
        } else{
            stepsMarker.mark("auto_login");
        }
    }

    void showOfflineDialog() {
        // One SimpleOnCancelListener serves both the OK button and dialog cancellation, so either
        // one closes the activity.
        SimpleOnCancelListener listener = new SimpleOnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.error"))
                .setMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.offline"))
                .setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.ok"), listener)
                .setOnCancelListener(listener)
                .show();
    }

    void showGeoFailureDialog() {
        // The dialog is not cancelable, so the OK button is the only way out; it cancels the
        // dialog and finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.alert"))
                .setMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.failedgeo"))
                .setCancelable(false)
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.ok"),
                        (dialog, which) -> dismissAndFinish(dialog, which))
                .show();
    }

    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    void closeActivity() {
        finish();
    }

    /**
     * Runs inside the launch job at PROGRESS_STARTED. With no greeting title configured, it sets
     * state -1 and returns FINISHED at once. Otherwise it shows a dialog and returns WAITING,
     * which leaves the job open until a button or a cancel sets the state and calls job.finish().
     * Without forceUpgrade, any dismissal gives -1. With forceUpgrade, "update now" gives -2, and
     * "no thanks" or cancel also gives -2, since forceUpgrade is true in that branch.
     */
    @SuppressWarnings("ConstantConditions")
    Job.Status checkGreeting(final Job.ForegroundJob job) {
        String title = ConfigurationManager.NLConfigurations.getString("nl.app.greeting", "title");
        if (title == null) {
            job.setState(-1);
            return Job.Status.FINISHED;
        }

        String message = ConfigurationManager.NLConfigurations.getString("nl.app.greeting", "message");
        final boolean forceUpgrade
                = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getString("nl.app.greeting", "forceUpgrade"));
        final String upgradeUrl = ConfigurationManager.NLConfigurations.getString("nl.app.greeting", "upgradeUrl");
        if (!forceUpgrade) {
            SimpleOnCancelListener listener = new SimpleOnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    job.setState(-1);
                    job.finish();
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.ok"),
                            listener)
                    .setOnCancelListener(listener)
                    .show();
        } else {
            SimpleOnCancelListener listener = new SimpleOnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    job.setState(!forceUpgrade ? -1 : -2);
                    job.finish();
                }
            };
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization
                                    .getLocalizedString("nl.ui.updatenow"),
                            (dialog, which) -> openUpgradeUrl(upgradeUrl, job, dialog, which))
                    .setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization
                                    .getLocalizedString("nl.ui.nothanks"),
                            listener)
                    .setOnCancelListener(listener)
                    .show();
        }

        return Job.Status.WAITING;
    }

    final void openUpgradeUrl(String upgradeUrl, Job.ForegroundJob job, DialogInterface dialog, int which) {
        // Opens the configured upgrade URL in whichever app handles ACTION_VIEW, then sets state
        // -2 and finishes the waiting launch job.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)));
        job.setState(-2);
        job.finish();
    }

    private void initViews() {
    }

    private void markStepsUpTo(int progress) {
        // Replays each progress value from RESULT_NONE through progress and passes completed only
        // for the last one, so at most one loading message results. If progress is below
        // RESULT_NONE, the loop runs zero times.
        for (int i = LaunchManager.RESULT_NONE; i <= progress; i++) {
            updateLaunchProgress(i, i == progress);
        }
    }

    private void showLoadingMessage(String message) {

    }

    /**
     * Fires once all three steps are marked and hands off to finishWhenVisible(false).
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final StepsMarker.OnStepsMarkedListener stepsMarkedListener = new StepsMarker.OnStepsMarkedListener() {

        @Override
        public void onAllStepsMarked() {
            finishWhenVisible(false);
        }
    };

    /**
     * Updates the loading message on every progress change. At PROGRESS_STARTED it returns
     * checkGreeting's status, which can be WAITING to hold the job for the greeting dialog; for
     * all other values it returns FINISHED.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final LaunchManager.OnLaunchProgressChangedListener launchProgressListener
            = new LaunchManager.OnLaunchProgressChangedListener() {

        @Override
        public Job.Status onLaunchProgressChanged(Job.ForegroundJob job, int progress) {
            updateLaunchProgress(progress, true);
            return progress == LaunchManager.PROGRESS_STARTED
                    ? checkGreeting(job) : Job.Status.FINISHED;
        }
    };

    /**
     * Maps the launch result: 0 goes on to success handling, 1 shows the offline dialog, 2 closes
     * the activity and 3 shows the geo failure dialog. Any other result does nothing and leaves
     * the splash open.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final LaunchManager.OnLaunchCompletedListener launchCompletedListener
            = new LaunchManager.OnLaunchCompletedListener() {

        @Override
        public void onLaunchCompleted(int result) {
            switch (result) {
                case 0:
                    onLaunchSucceeded();
                    break;
                case 1:
                    showOfflineDialog();
                    break;
                case 2:
                    closeActivity();
                    break;
                case 3:
                    showGeoFailureDialog();
                    break;

            }
        }
    };

    /**
     * Lets one object act as both a button listener and a cancel listener by forwarding every
     * click to onCancel, whichever button was pressed, so subclasses implement only onCancel.
     */
    public abstract class SimpleOnCancelListener
            implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onCancel(dialog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Setup runs only when PermissionUtil reports the request as granted; otherwise the splash
        // stays up without a launch.
        if (PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            setupLaunch();
            setUpPushNotification();
        }
    }

    /**
     * Init pushNotification SDK
     */
    protected void setUpPushNotification() {
        // Alert settings come from the notification_airship.json asset. The built config enables
        // notifications, sound, vibration and location updates and targets
        // LaunchDispatcherActivity; it is handed to Airship with the application context rather
        // than this activity.
        AlertConfig alertConfig = ConfigHelper.loadConfigFromAssets(this, "notification_airship.json");

        NotificationConfig.AirShipBuilder builder = new NotificationConfig.AirShipBuilder();
        NotificationConfig notificationConfig = builder.setEnabled(true)
                .setLocationUpdatesEnabled(true)
                .setSoundEnabled(true)
                .setVibrateEnabled(true)
                .setTargetActivity(LaunchDispatcherActivity.class)
                .setNotificationEnabled(true)
                .setForceUpdatePlayService(false)
                .setNotificationSmallIcon(R.drawable.common_notification_small_icon)
                .setAlertConfig(alertConfig)
                .create();

        PushNotificationManager.getInstance().initAirship(getApplicationContext(), notificationConfig);
    }
}
