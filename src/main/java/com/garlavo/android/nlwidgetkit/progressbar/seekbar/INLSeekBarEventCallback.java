/*
 * Listener that NLSeekBar notifies when a drag starts, whenever progress changes (fromUser tells a
 * touch apart from a call in code) and when a drag ends.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar;

public interface INLSeekBarEventCallback {
    void onTrackingStart(final NLSeekBar seekBar);

    void onProgressChanged(final NLSeekBar seekBar, final int progress, final boolean fromUser);

    void onTrackingStop(final NLSeekBar seekBar);
}
