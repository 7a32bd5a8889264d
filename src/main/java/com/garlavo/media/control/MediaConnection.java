/*
 * Describes a link to a remote player. connect turns a MediaControl and a MediaRequest into a
 * RemoteControl, and listeners learn when the connection comes or goes.
 */
package com.garlavo.media.control;

public interface MediaConnection {
    RemoteControl connect(MediaControl control, MediaRequest request);

    void addConnectionListener(OnConnectionChangedListener listener);

    void removeConnectionListener(OnConnectionChangedListener listener);

    boolean isConnected();

    /**
     * Receives the new state together with the connection it belongs to, so one listener can serve
     * several connections.
     */
    interface OnConnectionChangedListener {
        void onConnected(boolean connected, MediaConnection connection);
    }

    /**
     * Commands and state queries for a remote player; Callback reports its changes.
     */
    interface RemoteControl {
        interface Callback {
            void onPrepared(RemoteControl control, boolean prepared);

            void onSeek(RemoteControl control, long position);

            void onPlayingChanged(RemoteControl control, boolean playing);
        }

        /**
         * No-op Callback, so a subclass overrides only the notifications it needs.
         */
        class SimpleCallback implements Callback {
            @Override
            public void onPrepared(RemoteControl control, boolean prepared) {
            }

            @Override
            public void onSeek(RemoteControl control, long position) {
            }

            @Override
            public void onPlayingChanged(RemoteControl control, boolean playing) {
            }
        }

        void setCallback(Callback callback);

        void prepare();

        void start();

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

        boolean isLive();

        boolean isPaused();

        boolean canSeek();

        boolean canPreSeek();

        int getExtendFlags();

        long getCurrentPosition();
    }

    /**
     * These empty abstract bases implement nothing yet, so a concrete subclass must supply every
     * method of its interface.
     */
    abstract class AbstractMediaConnection implements MediaConnection {

    }

    abstract class AbstractRemoteControl implements RemoteControl {

    }
}
