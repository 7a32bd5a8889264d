/*
 * A bound Android Service that owns an AudioControl wrapping an audio MediaPlayerManager, plus a
 * static shared AudioControl that clients reach through a static ServiceConnection. onCreate
 * stores the application context and targets the service's control at a new audio manager, and
 * onBind returns an AudioBinder whose fromBinder yields that control. On connect, the connection
 * points sharedControl at the bound control, so both share one listener set, and registers three
 * static listeners. These listeners send a broadcast with status 1, 2 or 3 only while
 * AudioReceiver.enabled is set. Connect and disconnect both count down startLatch, and onDestroy
 * resets the control, releasing the manager.
 */
package com.garlavo.media.control;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public class AudioService extends Service {

    /**
     * Also serves as the lock that serializes the connect and disconnect callbacks.
     */
    private static final AudioControl sharedControl = new AudioControl();
    private static Class<AudioService> serviceClass = AudioService.class;

    private final static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final AudioControl binder = AudioBinder.fromBinder(service);
            synchronized (sharedControl) {
                // The target is an AudioControl, so sharedControl reuses its listener set and the
                // three listeners added next go into the service control's sets.
                sharedControl.setTarget(binder);
                binder.addOnPreparedListener(preparedListener);
                binder.addOnErrorListener(errorListener);
                binder.addOnCompletionListener(completionListener);
                releaseStartLatch();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (sharedControl) {
                final AudioControl control = sharedControl;
                if (control != null) {
                    control.removeOnPreparedListener(preparedListener);
                    control.removeOnErrorListener(errorListener);
                    control.removeOnCompletionListener(completionListener);
                    // sharedControl's target is an AudioControl, not a manager, so reset here only
                    // drops references; the service's own manager stays alive.
                    control.reset();
                }
                // Counted down on disconnect as well as on connect, so a thread waiting on the
                // latch is released either way.
                releaseStartLatch();
            }
        }

        // Counts down once and then clears the field, so later connect or disconnect calls leave
        // the latch alone.
        private void releaseStartLatch() {
            final CountDownLatch latch = startLatch;
            if (latch != null) {
                latch.countDown();
                startLatch = null;
            }
        }
    };

    private static CountDownLatch startLatch;

    /**
     * volatile so that the static listeners, which may run on other threads, see the value written
     * in onCreate.
     */
    private static volatile Context appContext;
    private final AudioControl control = new AudioControl();
    private final AudioBinder binder = new AudioBinder(this);

    @Override
    public void onCreate() {
        // Stored before anything else so the broadcast listeners can send as soon as events
        // arrive.
        appContext = getApplicationContext();
        super.onCreate();
        if (MediaLog.isLoggerReady()) {
            MediaLog.logDebug(AudioService.class.getSimpleName(), "Audio Service: onCreate().");
        }

        // The service's control owns this manager; onDestroy's reset releases it.
        control.setTarget(MediaPlayerManager.createAudioManager(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MediaLog.isLoggerReady()) {
            MediaLog.logDebug(AudioService.class.getSimpleName(),
                    "Audio Service: onStartCommand(...).");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        control.reset();

        if (MediaLog.isLoggerReady()) {
            MediaLog.logDebug(AudioService.class.getSimpleName(), "Audio Service: onDestroy().");
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (MediaLog.isLoggerReady()) {
            MediaLog.logDebug(AudioService.class.getSimpleName(), "Audio Service: onBind(...).");
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (MediaLog.isLoggerReady()) {
            MediaLog.logDebug(AudioService.class.getSimpleName(), "Audio Service: onUnbind(...).");
        }

        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    public AudioControl getAudioControl() {
        return control;
    }

    @Deprecated
    public static abstract class AudioReceiver extends BroadcastReceiver {

        /**
         * Gate for all three broadcast listeners; while false, no broadcast is sent.
         */
        static volatile boolean enabled;

    }

    @Deprecated
    private static final MediaControl.OnPreparedListener preparedListener =
            new MediaControl.OnPreparedListener() {
        @Override
        public void onPrepared() {
            if (!AudioReceiver.enabled) {
                return;
            }

            final Context appContext = AudioService.appContext;
            if (appContext != null) {
                final Intent intent = new Intent("com.garlavo.media.control.AudioService." +
                        "AudioReceiver.ACTION");
                // Status 1 marks prepared; the error and completion listeners use 2 and 3 on the
                // same action.
                intent.putExtra("status", 1);
                appContext.sendBroadcast(intent);
            }
        }
    };

    @Deprecated
    private static final MediaControl.OnErrorListener errorListener =
            new MediaControl.OnErrorListener() {
        @Override
        public void onError(MediaError error) {
            if (!AudioReceiver.enabled) {
                return;
            }

            final Context appContext = AudioService.appContext;
            if (appContext != null) {
                final Intent intent = new Intent("com.garlavo.media.control.AudioService." +
                        "AudioReceiver.ACTION");
                intent.putExtra("status", 2);
                intent.putExtra("error", error);
                appContext.sendBroadcast(intent);
            }
        }
    };

    @Deprecated
    private static final MediaControl.OnCompletionListener completionListener =
            new MediaControl.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    if (!AudioReceiver.enabled) {
                        return;
                    }

                    final Context appContext = AudioService.appContext;
                    if (appContext != null) {
                        final Intent intent = new Intent("com.garlavo.media.control.AudioService" +
                                ".AudioReceiver.ACTION");
                        intent.putExtra("status", 3);
                        appContext.sendBroadcast(intent);
                    }
                }
            };

    public static class AudioBinder extends Binder {

        private final AudioService service;

        private AudioBinder(AudioService service) {
            this.service = service;
        }

        /**
         * The cast throws ClassCastException for any IBinder that is not an AudioBinder.
         */
        public static AudioControl fromBinder(IBinder binder) {
            return ((AudioBinder) binder).getAudioControl();
        }

        public AudioControl getAudioControl() {
            return service != null ? service.getAudioControl() : null;
        }

    }

}
