// Stand-in for the player interface of the native player engine (com.garlavo.media.core), which the
// source tree leaves out: a player that NeuPlayer drives instead of its own engine (the media
// control's remote connection implements it). Listeners receive the NeuPlayer that wraps it.
package com.garlavo.media.core;

import android.view.SurfaceHolder;

public interface AbstractPlayer {

    interface OnPreparedListener {
        void onPrepared(NeuPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NeuPlayer player, int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion(NeuPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(NeuPlayer player, int percent);
    }

    interface OnBufferingStatusListener {
        void onBufferStart(NeuPlayer player);

        void onBufferFinish(NeuPlayer player, long time);
    }

    interface OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuPlayer player, boolean detected);
    }

    interface OnSeekCompletedListener {
        void onSeekCompleted(NeuPlayer player);
    }

    interface OnErrorListener {
        void onError(NeuPlayer player, int domain, int code, String message);
    }

    void setDisplay(SurfaceHolder display);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long msec);

    void setVolume(float left, float right);

    int getVideoWidth();

    int getVideoHeight();

    boolean isLive();

    boolean isPlaying();

    boolean isPaused();

    boolean isStopped();

    boolean isBuffering();

    boolean canSeek();

    boolean canPreSeek();

    int getExtendFlags();

    long getDuration();

    long getCurrentPosition();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

    void setOnBufferingStatusListener(OnBufferingStatusListener l);

    void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener l);

    void setOnSeekCompletedListener(OnSeekCompletedListener l);

    void setOnErrorListener(OnErrorListener l);
}
