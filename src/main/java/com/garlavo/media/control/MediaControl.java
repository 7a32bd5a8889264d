/*
 * Describes the playback control a player exposes. Callback carries state and track events, and
 * single-purpose listeners are each registered through their own setter. Queries cover position,
 * duration, bitrates, codec details, the last error and the configurator. WrappedCallback holds a
 * replaceable receiver, so events can be redirected or muted by swapping it. NO_BITRATE is a
 * shared placeholder bitrate.
 */
package com.garlavo.media.control;

import com.garlavo.media.control.assist.AdStitching;
import com.garlavo.media.core.DataType;

import java.util.List;
import java.util.Map;

public interface MediaControl {
    /**
     * All events of a playback session. WrappedCallback forwards each one, so a method added here
     * must also be forwarded there.
     */
    interface Callback {
        void onRequestStarted(MediaRequest request);

        void onRequestFinished(MediaRequest request);

        void onStart();

        void onCompleted();

        void onReadyChanged(boolean ready);

        void onLoadingChanged(boolean loading);

        void onPlayingChanged(boolean playing);

        void onAdPlayingChanged(boolean playing);

        void onSeekingChanged(boolean seeking);

        void onFullScreenChanged(boolean fullScreen);

        /**
         * Still declared, and forwarded by WrappedCallback, so implementations must keep supplying
         * it.
         */
        @Deprecated
        void onVolumeChanged(int volume);

        void onPositionChanged(long position);

        void onDurationChanged(long duration);

        @Deprecated
        void onSeekRangeChanged(DataType.SeekRange seekRange);

        void onBufferLevelChanged(int bufferLevel);

        void onBufferingPercent(int bufferingPercent);

        void onRetry(int times);

        void onBitratesReady(List<DataType.IdBitrate> bitrates, int type);

        void onThumbnailsReady(List<DataType.IdThumbnail> thumbnails);

        void onSubtitlesReady(List<DataType.IdLanguage> languages, int type);

        void onAudioTracksReady(List<DataType.IdLanguage> tracks, int type);

        void onBitrateChanged(DataType.IdBitrate idBitrate);

        void onSubtitleChanged(DataType.IdLanguage idLanguage);

        void onLanguageChanged(DataType.IdLanguage idLanguage);

        void onResolutionChanged(int width, int height);

        void onAdvertisement(MediaAdvertisement advertisement);
    }

    /**
     * Forwards every Callback event to the receiver set through setCallback. While that receiver
     * is null, events are dropped rather than queued, so events fired before setCallback are lost.
     */
    class WrappedCallback implements Callback {
        private Callback delegate;

        /**
         * The new receiver takes effect from the next event; passing null stops forwarding.
         */
        public void setCallback(Callback callback) {
            delegate = callback;
        }

        @Override
        public void onRequestStarted(MediaRequest request) {
            if (delegate != null) {
                delegate.onRequestStarted(request);
            }
        }

        @Override
        public void onRequestFinished(MediaRequest request) {
            if (delegate != null) {
                delegate.onRequestFinished(request);
            }
        }

        @Override
        public void onStart() {
            if (delegate != null) {
                delegate.onStart();
            }
        }

        @Override
        public void onCompleted() {
            if (delegate != null) {
                delegate.onCompleted();
            }
        }

        @Override
        public void onReadyChanged(boolean ready) {
            if (delegate != null) {
                delegate.onReadyChanged(ready);
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            if (delegate != null) {
                delegate.onLoadingChanged(loading);
            }
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            if (delegate != null) {
                delegate.onPlayingChanged(playing);
            }
        }

        @Override
        public void onAdPlayingChanged(boolean playing) {
            if (delegate != null) {
                delegate.onAdPlayingChanged(playing);
            }
        }

        @Override
        public void onSeekingChanged(boolean seeking) {
            if (delegate != null) {
                delegate.onSeekingChanged(seeking);
            }
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            if (delegate != null) {
                delegate.onFullScreenChanged(fullScreen);
            }
        }

        /**
         * Deprecated events are forwarded like the rest, so receivers still get them.
         */
        @Deprecated
        @Override
        public void onVolumeChanged(int volume) {
            if (delegate != null) {
                delegate.onVolumeChanged(volume);
            }
        }

        @Override
        public void onPositionChanged(long position) {
            if (delegate != null) {
                delegate.onPositionChanged(position);
            }
        }

        @Override
        public void onDurationChanged(long duration) {
            if (delegate != null) {
                delegate.onDurationChanged(duration);
            }
        }

        @Deprecated
        @Override
        public void onSeekRangeChanged(DataType.SeekRange seekRange) {
            if (delegate != null) {
                delegate.onSeekRangeChanged(seekRange);
            }
        }

        @Override
        public void onBufferLevelChanged(int bufferLevel) {
            if (delegate != null) {
                delegate.onBufferLevelChanged(bufferLevel);
            }
        }

        @Override
        public void onBufferingPercent(int bufferingPercent) {
            if (delegate != null) {
                delegate.onBufferingPercent(bufferingPercent);
            }
        }

        @Override
        public void onRetry(int times) {
            if (delegate != null) {
                delegate.onRetry(times);
            }
        }

        @Override
        public void onBitratesReady(List<DataType.IdBitrate> bitrates, int type) {
            if (delegate != null) {
                delegate.onBitratesReady(bitrates, type);
            }
        }

        @Override
        public void onThumbnailsReady(List<DataType.IdThumbnail> thumbnails) {
            if (delegate != null) {
                delegate.onThumbnailsReady(thumbnails);
            }
        }

        @Override
        public void onSubtitlesReady(List<DataType.IdLanguage> languages, int type) {
            if (delegate != null) {
                delegate.onSubtitlesReady(languages, type);
            }
        }

        @Override
        public void onAudioTracksReady(List<DataType.IdLanguage> tracks, int type) {
            if (delegate != null) {
                delegate.onAudioTracksReady(tracks, type);
            }
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate idBitrate) {
            if (delegate != null) {
                delegate.onBitrateChanged(idBitrate);
            }
        }

        @Override
        public void onSubtitleChanged(DataType.IdLanguage idLanguage) {
            if (delegate != null) {
                delegate.onSubtitleChanged(idLanguage);
            }
        }

        @Override
        public void onLanguageChanged(DataType.IdLanguage idLanguage) {
            if (delegate != null) {
                delegate.onLanguageChanged(idLanguage);
            }
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            if (delegate != null) {
                delegate.onResolutionChanged(width, height);
            }
        }

        @Override
        public void onAdvertisement(MediaAdvertisement advertisement) {
            if (delegate != null) {
                delegate.onAdvertisement(advertisement);
            }
        }
    }

    /**
     * Declares nothing and provides no empty defaults, so a concrete subclass must implement every
     * Callback method itself.
     */
    abstract class SimpleCallback implements Callback {
    }

    interface OnID3DataStreamUpdateListener {
        void onID3DataUpdate(final long presentationTimeUs, final long durationUs, final byte[] data, final int size);
    }

    interface OnAdStitcherUpdateListener {
        void onAdStitcherUpdate(AdStitching adStitching);

        void onAdStitcherReset();
    }

    interface OnCodecInformationReadyListener {
        void onCodecInformationReady(Map<String, String> codecInformation);
    }

    /**
     * Returns a boolean decision to the caller. The position is a boxed Long, so it may be null.
     */
    interface OnRequestRestartListener {
        boolean onRequestRestart(Long position);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(MediaError error);
    }

    interface OnFullScreenChangedListener {
        void onFullScreenModeChanged(boolean fullScreen);
    }

    interface OnPositionUpdateListener {
        void onPositionUpdate(long position);
    }

    interface OnCuePointEventListener {
        void onCuePointReached();

        void onCuePointExited();
    }

    class PlaybackSpeed {
    }


    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnFullScreenChangedListener(OnFullScreenChangedListener listener);

    void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener);

    void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener listener);

    void setOnRequestRestartListener(OnRequestRestartListener listener);

    void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener);

    void setOnCuePointEventListener(OnCuePointEventListener listener);

    MediaError getLastError();

    /**
     * Returns a long, while getDuration returns an int.
     */
    long getCurrentPosition();

    int getDuration();

    int getDropFrameCount();

    MediaRequest getMediaRequest();

    Map<String, String> getCodecInformation();

    String getMultiCDNBytesString();

    List<DataType.IdBitrate> getBitrates();

    DataType.IdBitrate getCurrentBitrate();

    int getBandwidth();

    boolean isLive();

    boolean isFullScreen();

    MediaConfigurator getConfigurator();

    void releaseMedia();

    /**
     * Interface fields are implicitly public static final, so every user shares this one instance
     * built with -1, 0 and null.
     */
    DataType.IdBitrate NO_BITRATE = new DataType.IdBitrate(-1, 0, null);
}
