/*
 * A MediaControl that forwards each query to a target control and fans player events out to sets
 * of listeners. When the target is a MediaPlayerManager, setTarget creates a new
 * MediaEventsListener and installs it in each of the manager's single listener and callback slots.
 * When the target is another AudioControl, it reuses that control's MediaEventsListener, so
 * listeners added through either control land in the same sets. The single-listener setters throw
 * UnsupportedOperationException; the add and remove methods work on the shared sets instead. reset
 * releases and unbinds any manager this control owns.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public class AudioControl implements MediaControl {

    /**
     * Queries go here; null after reset, in which case they return 0, false or null.
     */
    private MediaControl target;
    /**
     * Set only when the target is a MediaPlayerManager; this control then owns it and reset
     * releases it.
     */
    private MediaPlayerManager playerManager;

    /**
     * Null when there is no target or the target is neither a manager nor an AudioControl, which
     * makes every add and remove call a no-op.
     */
    private MediaEventsListener eventsListener;

    /**
     * Calling with null just resets. Because reset runs first, listeners added before this call
     * are dropped and the previous manager is released and unbound.
     */
    public AudioControl setTarget(MediaControl target) {
        reset();

        final MediaEventsListener eventsListener;
        this.target = target;
        if (target instanceof MediaPlayerManager) {
            this.playerManager = (MediaPlayerManager) target;

            // A fresh listener object each time, so sets registered against an earlier manager are
            // not carried over.
            this.eventsListener = eventsListener = new MediaEventsListener();
            bindListeners(this.playerManager, eventsListener);
        } else {
            if (target instanceof AudioControl) {
                // Shared by reference, not copied: adding a listener here adds it to the other
                // control's sets.
                this.eventsListener = eventsListener = ((AudioControl) target).eventsListener;
            }
        }

        return this;
    }

    /**
     * When this control only shares another AudioControl's listener, playerManager is null and
     * reset just drops references without releasing anything.
     */
    public void reset() {
        target = null;
        eventsListener = null;
        if (playerManager != null) {
            // Media is released before the listeners are detached; passing null to bindListeners
            // clears all seven slots on the manager.
            playerManager.releaseMedia();
            bindListeners(playerManager, null);
            playerManager = null;
        }
    }

    @Override
    public MediaConfigurator getConfigurator() {
        return target != null ? target.getConfigurator() : null;
    }

    @Override
    public void releaseMedia() {
        if (target != null) {
            target.releaseMedia();
        }
    }

    @Override
    public boolean isLive() {
        if (target != null) {
            return target.isLive();
        }
        return false;
    }

    @Override
    public MediaRequest getMediaRequest() {
        if (target != null) {
            return target.getMediaRequest();
        }
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (target != null) {
            return target.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (target != null) {
            return target.getDuration();
        }
        return 0;
    }

    @Override
    public int getDropFrameCount() {
        if (target != null) {
            return target.getDropFrameCount();
        }
        return 0;
    }

    @Override
    public String getMultiCDNBytesString() {
        if (target != null) {
            return target.getMultiCDNBytesString();
        }
        return null;
    }

    @Override
    public MediaError getLastError() {
        if (target != null) {
            return target.getLastError();
        }
        return null;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        if (target != null) {
            return target.getCodecInformation();
        }
        return null;
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        if (target != null) {
            return target.getBitrates();
        }
        return null;
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        if (target != null) {
            return target.getCurrentBitrate();
        }
        return null;
    }

    @Override
    public int getBandwidth() {
        if (target != null) {
            return target.getBandwidth();
        }
        return 0;
    }

    @Override
    @Deprecated
    public boolean isFullScreen() {
        // This and each single-listener setter below always throw; callers must use the add and
        // remove methods.
        throw new UnsupportedOperationException();
    }

    /**
     * @deprecated use {@link #addOnPreparedListener} instead
     */
    @Override
    @Deprecated
    public void setOnPreparedListener(OnPreparedListener listener) {
        throw new UnsupportedOperationException();
    }

    public void addOnPreparedListener(OnPreparedListener listener) {
        // A null listener or a missing events listener is ignored silently; the LinkedHashSet
        // ignores duplicates and keeps insertion order for dispatch.
        if (listener != null && this.eventsListener != null) {
            this.eventsListener.preparedListeners.add(listener);
        }
    }

    public void removeOnPreparedListener(OnPreparedListener listener) {
        if (listener != null && this.eventsListener != null) {
            this.eventsListener.preparedListeners.remove(listener);
        }
    }

    @Override
    @Deprecated
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnCuePointEventListener(OnCuePointEventListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        throw new UnsupportedOperationException();
    }

    public void addOnCompletionListener(OnCompletionListener listener) {
        if (listener != null && this.eventsListener != null) {
            this.eventsListener.completionListeners.add(listener);
        }
    }

    public void removeOnCompletionListener(OnCompletionListener listener) {
        if (listener != null && this.eventsListener != null) {
            this.eventsListener.completionListeners.remove(listener);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        throw new UnsupportedOperationException();
    }

    public void addOnErrorListener(OnErrorListener listener) {
        if (listener != null && eventsListener != null) {
            eventsListener.errorListeners.add(listener);
        }
    }

    public void removeOnErrorListener(OnErrorListener listener) {
        if (listener != null && eventsListener != null) {
            eventsListener.errorListeners.remove(listener);
        }
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Installs one object in seven slots; full-screen, cue point and ad stitcher listeners are not
     * bound here.
     */
    private static void bindListeners(MediaPlayerManager mediaPlayerManager,
                                      MediaEventsListener eventsListener) {
        mediaPlayerManager.setCallback(eventsListener);
        mediaPlayerManager.setOnPreparedListener(eventsListener);
        mediaPlayerManager.setOnID3DataStreamUpdateListener(eventsListener);
        mediaPlayerManager.setOnCodecInformationReadyListener(eventsListener);
        mediaPlayerManager.setOnCompletionListener(eventsListener);
        mediaPlayerManager.setOnErrorListener(eventsListener);
        mediaPlayerManager.setOnRequestRestartListener(eventsListener);
    }

    /**
     * Fans each event out to its set, in the order listeners were added.
     */
    private static class MediaEventsListener implements OnPreparedListener,
            OnID3DataStreamUpdateListener, OnCodecInformationReadyListener, OnCompletionListener,
            OnErrorListener, OnRequestRestartListener, Callback {

        Set<OnPreparedListener> preparedListeners = new LinkedHashSet<>();
        Set<OnID3DataStreamUpdateListener> id3Listeners = new LinkedHashSet<>();
        Set<OnCodecInformationReadyListener> codecInfoListeners = new LinkedHashSet<>();
        Set<OnCompletionListener> completionListeners = new LinkedHashSet<>();
        Set<OnErrorListener> errorListeners = new LinkedHashSet<>();
        Set<OnRequestRestartListener> restartListeners = new LinkedHashSet<>();
        Set<Callback> callbacks = new LinkedHashSet<>();

        @Override
        @SuppressWarnings("deprecation")
        public void onPrepared() {
            for (OnPreparedListener listener : preparedListeners) {
                listener.onPrepared();
            }

        }

        @Override
        public void onID3DataUpdate(long totalBosMetaBytes, long totalEosMetaBytes,
                                    byte[] id3HeaderData, int id3HeaderSize) {
            for (OnID3DataStreamUpdateListener listener : id3Listeners) {
                listener.onID3DataUpdate(totalBosMetaBytes, totalEosMetaBytes, id3HeaderData,
                        id3HeaderSize);
            }
        }

        @Override
        public void onCodecInformationReady(Map<String, String> codecs) {
            for (OnCodecInformationReadyListener listener : codecInfoListeners) {
                listener.onCodecInformationReady(codecs);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCompletion() {
            for (OnCompletionListener listener : completionListeners) {
                listener.onCompletion();
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onError(MediaError error) {
            for (OnErrorListener listener : errorListeners) {
                listener.onError(error);
            }
        }

        /**
         * Every listener is called, because the listener call comes before the !restart check in
         * the condition; the result is true if any listener returned true. For results false,
         * true, true, all three run and true is returned; an empty set gives false.
         */
        @Override
        public boolean onRequestRestart(Long newSeekPosition) {
            boolean restart = false;
            for (OnRequestRestartListener listener : restartListeners) {
                if (listener.onRequestRestart(newSeekPosition) &&
                        !restart) {
                    restart = true;
                }
            }
            return restart;
        }

        /**
         * Each Callback method below forwards its arguments unchanged to every registered
         * callback.
         */
        @Override
        public void onBufferingPercent(int percent) {
            for (Callback callback : callbacks) {
                callback.onBufferingPercent(percent);
            }
        }

        @Override
        public void onRequestStarted(MediaRequest mediaRequest) {
            for (Callback callback : callbacks) {
                callback.onRequestStarted(mediaRequest);
            }
        }

        @Override
        public void onRequestFinished(MediaRequest mediaRequest) {
            for (Callback callback : callbacks) {
                callback.onRequestFinished(mediaRequest);
            }
        }

        @Override
        public void onReadyChanged(boolean ready) {
            for (Callback callback : callbacks) {
                callback.onReadyChanged(ready);
            }
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            for (Callback callback : callbacks) {
                callback.onPlayingChanged(isPlaying);
            }
        }

        @Override
        public void onPositionChanged(long position) {
            for (Callback callback : callbacks) {
                callback.onPositionChanged(position);
            }
        }

        @Override
        public void onStart() {
            for (Callback callback : callbacks) {
                callback.onStart();
            }
        }

        @Override
        public void onCompleted() {
            for (Callback callback : callbacks) {
                callback.onCompleted();
            }
        }

        @Override
        @Deprecated
        public void onSeekRangeChanged(DataType.SeekRange seekRange) {
            for (Callback callback : callbacks) {
                callback.onSeekRangeChanged(seekRange);
            }
        }

        @Override
        public void onBitratesReady(List<DataType.IdBitrate> bitrates, int index) {
            for (Callback callback : callbacks) {
                callback.onBitratesReady(bitrates, index);
            }
        }

        @Override
        @Deprecated
        public void onVolumeChanged(int volume) {
            for (Callback callback : callbacks) {
                callback.onVolumeChanged(volume);
            }
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate newBitrate) {
            for (Callback callback : callbacks) {
                callback.onBitrateChanged(newBitrate);
            }
        }

        @Override
        public void onSubtitlesReady(List<DataType.IdLanguage> subtitles, int index) {
            for (Callback callback : callbacks) {
                callback.onSubtitlesReady(subtitles, index);
            }
        }

        @Override
        public void onLanguageChanged(DataType.IdLanguage newLanguage) {
            for (Callback callback : callbacks) {
                callback.onLanguageChanged(newLanguage);
            }
        }

        @Override
        public void onAudioTracksReady(List<DataType.IdLanguage> audioTracks, int index) {
            for (Callback callback : callbacks) {
                callback.onAudioTracksReady(audioTracks, index);
            }
        }

        @Override
        public void onSubtitleChanged(DataType.IdLanguage newSubtitle) {
            for (Callback callback : callbacks) {
                callback.onSubtitleChanged(newSubtitle);
            }
        }

        @Override
        public void onThumbnailsReady(List<DataType.IdThumbnail> thumbnails) {
            for (Callback callback : callbacks) {
                callback.onThumbnailsReady(thumbnails);
            }
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            for (Callback callback : callbacks) {
                callback.onFullScreenChanged(fullScreen);
            }
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            for (Callback callback : callbacks) {
                callback.onLoadingChanged(loading);
            }
        }

        @Override
        public void onDurationChanged(long duration) {
            for (Callback callback : callbacks) {
                callback.onDurationChanged(duration);
            }
        }

        @Override
        public void onRetry(int originRetryCount) {
            for (Callback callback : callbacks) {
                callback.onRetry(originRetryCount);
            }
        }

        @Override
        public void onBufferLevelChanged(int bufferLevel) {
            for (Callback callback : callbacks) {
                callback.onBufferLevelChanged(bufferLevel);
            }
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            for (Callback callback : callbacks) {
                callback.onResolutionChanged(width, height);
            }
        }

        @Override
        public void onAdvertisement(MediaAdvertisement advertisement) {
            for (Callback callback : callbacks) {
                callback.onAdvertisement(advertisement);
            }
        }

        @Override
        public void onSeekingChanged(boolean seeking) {
            for (Callback callback : callbacks) {
                callback.onSeekingChanged(seeking);
            }
        }

        @Override
        public void onAdPlayingChanged(boolean playing) {
            for (Callback callback : callbacks) {
                callback.onAdPlayingChanged(playing);
            }
        }

    }

}
