/*
 * Tracks whether the screen counts as active, using the power and keyguard services, and turns
 * screen broadcasts into one active or inactive callback. initialize must run before getInstance,
 * and before any registered receiver gets a broadcast, because onReceive looks up the shared
 * instance. Receivers are registered on the application context, so they stay registered until
 * unregisterReceiver is called with the same object.
 */
package com.garlavo.media.control.assist;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public final class ScreenStateManager
{
    private static ScreenStateManager instance;

    private final Context appContext;

    private final PowerManager powerManager;

    private final KeyguardManager keyguardManager;

    private ScreenStateManager(Context context)
    {
        appContext = context.getApplicationContext();
        powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Later calls are ignored, so the context given first is the one kept.
     */
    public static void initialize(Context context)
    {
        if (instance == null)
        {
            instance = new ScreenStateManager(context);
        }
    }

    public static ScreenStateManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("Please create an instance first.");
        }
        return instance;
    }

    public void registerReceiver(ScreenStateReceiver receiver)
    {
        IntentFilter filter = ScreenStateReceiver.createIntentFilter();
        appContext.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(ScreenStateReceiver receiver)
    {
        appContext.unregisterReceiver(receiver);
    }

    /**
     * Returns true when the screen is on. When the flag is true, an unlocked keyguard is also
     * enough. A missing power service counts as screen off.
     */
    public boolean isActive(boolean keyguardLocked)
    {
        boolean result = powerManager != null && powerManager.isScreenOn();

        if (keyguardLocked)
        {
            result = result || isKeyguardUnlocked();
        }

        return result;
    }

    boolean isKeyguardUnlocked()
    {
        // A missing keyguard service is treated as unlocked.
        return keyguardManager == null ? true : !keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static abstract class ScreenStateReceiver extends BroadcastReceiver
    {
        public static IntentFilter createIntentFilter()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            return filter;
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // SCREEN_ON reports active only when the keyguard is not restricting input, so on a
            // locked device the active callback waits for USER_PRESENT after unlock. A receiver
            // can therefore get true twice in a row, once from SCREEN_ON and once from
            // USER_PRESENT.
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action))
            {
                onScreenStateChanged(true);
            }
            else if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                if (getInstance().isKeyguardUnlocked())
                {
                    onScreenStateChanged(true);
                }
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                onScreenStateChanged(false);
            }
        }

        public abstract void onScreenStateChanged(boolean active);
    }
}
