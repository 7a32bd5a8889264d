package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

/**
 * Groups clicks that follow each other within the double-tap timeout into one burst: the first
 * click starts it, every click is reported with its value, and the burst finishes when no click
 * follows in time.
 */
public abstract class MultiClickDetector {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean clicking;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            clicking = false;
            onFinishMultiClick();
        }
    };

    public void onClick(int value) {
        if (!clicking) {
            clicking = true;
            onStartMultiClick();
        }
        onSingleClick(value);
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, ViewConfiguration.getDoubleTapTimeout());
    }

    protected abstract void onStartMultiClick();

    protected abstract void onSingleClick(int value);

    protected abstract void onFinishMultiClick();

    protected abstract void onCancelMultiClick();
}
