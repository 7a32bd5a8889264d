/*
 * Wraps the system AudioManager to read and set the music stream volume as raw steps or as a 0 to
 * 1 ratio, through one instance that init creates and getInstance hands out.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.media.AudioManager;

public final class MediaVolumeManager {

    private static MediaVolumeManager instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new MediaVolumeManager(context);
        }
    }

    /**
     * Throws if init has not run yet.
     */
    public static MediaVolumeManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please create an instance first.");
        }
        return instance;
    }

    private final AudioManager audioManager;

    private MediaVolumeManager(Context context) {
        // Uses the application context, so the singleton doesn't hold on to the context passed to
        // init.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public float getVolumeRatio() {
        return (float) getVolume() / getMaxVolume();
    }

    public void setVolume(int target, boolean showUI) {
        target = Math.max(Math.min(target, getMaxVolume()), 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, target, toFlag(showUI));
    }

    public void setVolumeRatio(float ratio, boolean showUI) {
        ratio = Math.max(Math.min(ratio, 1f), 0f);
        // Small ratios get an extra offset before truncating to a volume step.
        float offset = ratio < 0.1 ? 0.85f : 0;
        // Example with 15 steps: ratio 0.05 gives 0.75 + 0.85 = 1.6, so step 1 instead of 0; ratio
        // 0.5 gives 7.5, truncated to 7.
        setVolume((int) (ratio * getMaxVolume() + offset), showUI);
    }

    private static int toFlag(boolean showUI) {
        return showUI ? AudioManager.FLAG_SHOW_UI : 0;
    }
}
