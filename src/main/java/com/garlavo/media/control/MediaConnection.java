package com.garlavo.media.control;

public interface MediaConnection {
    RemoteControl connect(MediaControl control, MediaRequest request);

    void addConnectionListener(OnConnectionChangedListener listener);

    void removeConnectionListener(OnConnectionChangedListener listener);

    boolean isConnected();

    interface OnConnectionChangedListener {
    }

    /**
     * Commands and state queries for a remote player. Callback is an empty marker, so
     * implementations define what it carries.
     */
    interface RemoteControl {
        interface Callback {
        }

        class SimpleCallback implements Callback {
        }

        void setCallback(Callback callback);

        void prepare();

        void release();

        void reset();

        void stop();

        void pause();

        void seekTo(long position);

        void setVolume(float leftVolume, float rightVolume);

        long getBufferedPosition();

        int getBufferedPercent();

        long getDurationMs();

        int getWidth();

        int getHeight();

        boolean isPlaying();

        boolean isBuffering();

        boolean isCompleted();

        boolean isSeeking();

        boolean isPrepared();

        boolean isReady();

        boolean isMuted();
    }

    /**
     * Both abstract bases add nothing, so subclasses must implement every interface method
     * themselves.
     */
    abstract class AbstractMediaConnection implements MediaConnection {

    }

    abstract class AbstractRemoteControl implements RemoteControl {

    }
}
