/*
 * Bridges the player's MediaAnalytics callbacks to the shared collector. createTracker builds a
 * NeuPlayerMediaTracker, which takes the collector from NLTracking and wraps the MediaControl in a
 * NeuPlayerInfoProvider that the collector can poll for position, bitrate, frames and CDN data.
 * The outer object owns the media params, and the inner tracker reads them at play time. The
 * started flag confines collector calls to the span between onPlay and the end of the media, and
 * setTracker tears everything down.
 */
package com.garlavo.android.tracking.core.tracker;

import android.os.Bundle;

import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaAdParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.core.DataType;

import java.util.List;
import java.util.Map;

public class NLMediaAnalytics implements MediaAnalytics {

    /**
     * The stream URL is overwritten when a tracker is created; the params are passed to the
     * collector on each onPlay and cleared by setTracker.
     */
    private NLTrackingMediaParams mediaParams;

    private NLTrackingMediaAdParams adParams;

    private NeuPlayerMediaTracker mediaTracker;

    public NLMediaAnalytics(NLTrackingMediaParams mediaParams) {
        this.mediaParams = mediaParams;
    }

    /** 变更动态参数 */
    public void sendParams(NLTrackingBasicParams params) {
        // Before createTracker, or after setTracker, there is no tracker, so the params are
        // dropped.
        if (mediaTracker != null) {
            mediaTracker.sendParams(params);
        }
    }

    @Override
    public MediaTracker createTracker(MediaControl mediaControl) {
        mediaTracker = new NeuPlayerMediaTracker(mediaControl);
        return mediaTracker;
    }

    @Override
    public void setTracker(MediaTracker mediaTracker) {
        // Releasing the tracker ends any started media before all state is cleared, so media
        // params stay null for any tracker created afterwards.
        if (this.mediaTracker != null) {
            this.mediaTracker.release();
        }
        this.mediaParams = null;
        this.mediaTracker = null;
        this.adParams = null;
    }

    private class NeuPlayerInfoProvider implements NLPlayerInfoProvider {

        private MediaControl mediaControl;

        /**
         * Drives getSwitchMethod; it is set from the configured bitrate at construction and then
         * by each onBitrateSelected.
         */
        private boolean hasBitrate;

        private int configuredBitrate;

        NeuPlayerInfoProvider(MediaControl mediaControl) {
            this.mediaControl = mediaControl;
            // A null control or configurator gives 0, so hasBitrate starts false.
            configuredBitrate = readConfiguredBitrate(mediaControl);
            hasBitrate = configuredBitrate > 0;
        }

        @Override
        public long getPositionMs() {
            return mediaControl.getCurrentPosition();
        }

        @Override
        public String getWindowMode() {
            return mediaControl.isFullScreen() ? "fullscreen" : "normal";
        }

        @Override
        public String getSwitchMethod() {
            return hasBitrate ? "1" : "0";
        }

        @Override
        public int getBitrate() {
            // Uses the player's current bitrate divided by 1000, so 2,500,000 becomes 2500; when
            // the player reports none, it falls back to the configured value as read, without
            // dividing.
            return currentBitrateKbps(mediaControl, configuredBitrate);
        }

        @Override
        public int getDroppedFrameCount() {
            return mediaControl.getDropFrameCount();
        }

        @Override
        public int getBandwidth() {
            return mediaControl.getBandwidth();
        }

        @Override
        public String getCdnInfo() {
            return mediaControl.getMultiCDNBytesString();
        }

        @Override
        public Map<String, String> getProperties() {
            return mediaControl.getCodecInformation();
        }

        void updateBitrate(DataType.IdBitrate bitrate) {
            // A null selection, or a bitrate of 0 or less, turns the flag off.
            hasBitrate = bitrate != null && bitrate.bitrate > 0;
        }

        private int readConfiguredBitrate(MediaControl mediaControl) {
            if (mediaControl != null) {
                MediaConfigurator configurator = mediaControl.getConfigurator();
                if (configurator != null) {
                    return configurator.getBandwidth();
                }
            }
            return 0;
        }

        private int currentBitrateKbps(MediaControl mediaControl, int bitrate) {
            DataType.IdBitrate currentBitrate = mediaControl.getCurrentBitrate();
            return currentBitrate == null ? bitrate : currentBitrate.bitrate / 1000;
        }

    }

    /**
     * started marks the span from onPlay to the end of the media; buffering records that onError
     * has armed one buffer-duration report.
     */
    private class NeuPlayerMediaTracker extends MediaAnalytics.SimpleMediaTracker {

        private NLCollectorCenter collector;

        private NeuPlayerInfoProvider infoProvider;

        private boolean started = false;

        private boolean buffering = false;

        NeuPlayerMediaTracker(MediaControl mediaControl) {
            super(mediaControl);
            started = false;
            // The global media tracker must be an NLCollectorCenter, or this cast throws
            // ClassCastException.
            collector = (NLCollectorCenter) NLTracking.getInstance().getMediaTracker();
            infoProvider = new NeuPlayerInfoProvider(mediaControl);
            if (mediaParams != null) {      // Update the url.
                mediaParams.setStreamUrl(mediaControl.getMediaRequest().getPlayableUri());
            }
        }

        void sendParams(NLTrackingBasicParams params) {
            if (collector != null) {
                collector.setBasicParams(params);
            }
        }

        void release() {
            // Ends the media while collector is still set; after that, every guarded callback
            // returns early because started is false.
            onAdStitchingChanged(false);
            collector = null;
            infoProvider = null;
        }

        @Override
        public void onPlay() {
            // This is the only place that sets started, so every other callback is ignored until
            // it has run.
            collector.startMedia(mediaParams, infoProvider);
            started = true;
            buffering = false;
        }

        @Override
        public void onDurationChanged(long duration) {
            if (!started) return;
            // The cast to int wraps above Integer.MAX_VALUE; the flag is "0" for live and "1"
            // otherwise, and the control's own duration is passed as the last argument.
            collector.trackMediaEvent((int) duration, control.isLive() ? "0" : "1", control.getDuration());
        }

        @Override
        public void onLiveChanged(boolean isLive) {
            if (!started) return;
            collector.onPlay();
        }

        @Override
        public void onAutoPlayChanged(boolean isAutoPlay) {
            if (!started) return;
            collector.onPause();
        }

        @Override
        public void onPause() {
            if (!started) return;
            collector.onResume();
        }

        @Override
        public void onMuteChanged(boolean isMute) {
            if (!started) return;
            // Only a mute reports; it sends the last error's legacy code and message, or two nulls
            // when there is no error.
            if (isMute) {
                MediaError error = control.getLastError();
                collector.onEventTrack(error != null ? String.valueOf(error.legacyErrorCode) : null,
                        error != null ? error.message : null);
            }
        }

        @Override
        public void onSourceChanged(String source) {
            if (!started) return;
            collector.onTrackAction(source);
        }

        @Override
        public void onSubtitleChanged(boolean isShown) {
            if (!started) return;
            collector.flushCollector();
            buffering = false;
        }

        @Override
        public void onAdStitchingChanged(boolean isShown) {
            if (!started) return;
            // Ends the session whatever isShown is; with started false, nothing more reaches the
            // collector until the next onPlay.
            collector.endMedia();
            started = false;
            buffering = false;
        }

        @Override
        public void onSeek(long position) {
            if (!started) return;
            collector.onSeek(position);
        }

        @Override
        public void onComplete() {
            if (!started) return;
            collector.onBuffer();
        }

        @Override
        public void onBandwidthChanged(int bitrateId) {
            if (!started) return;
            final List<DataType.IdBitrate> bitrates = control.getBitrates();
            if (bitrates == null) return;
            // Reports the first bitrate with a matching id, in kbps: id 3 at 1,200,000 sends 1200.
            // No match, or a null list, sends nothing.
            for (final DataType.IdBitrate bitrate : bitrates) {
                if (bitrate.id == bitrateId) {
                    collector.onMilestone(bitrate.bitrate / 1000);
                    break;
                }
            }
        }

        @Override
        public void onError() {
            if (!started) return;
            // Arms buffering so that the next onBufferDuration is reported once.
            buffering = true;
            collector.onSeekEnd();
        }

        @Override
        public void onBufferDuration(long duration) {
            // Without a preceding onError, the duration is dropped; the flag is cleared before
            // reporting, so repeated calls are ignored.
            if (!started || !buffering) {
                return;
            }
            buffering = false;
            collector.onProgress(duration);
        }

        @Override
        public void onBitrateSelected(DataType.IdBitrate selected) {
            if (!started) return;
            if (infoProvider != null) {
                infoProvider.updateBitrate(selected);
            }
        }

        @Override
        public void onExtrasReceived(Bundle data) {
            if (!started) return;
        }
    }
}
