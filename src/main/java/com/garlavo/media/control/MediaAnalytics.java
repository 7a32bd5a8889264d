/*
 * Defines how playback analytics attach to a player. A MediaAnalytics builds a MediaTracker for a
 * MediaControl and later receives a tracker back through setTracker. The tracker receives playback
 * events such as play, seek, bitrate choice and errors. WrappedMediaTracker forwards events to an
 * optional delegate, SimpleMediaTracker supplies empty handlers to override, and
 * MergedMediaAnalytics fans one control's events out to several analytics. In the merged form
 * createTracker must run before setTracker, because setTracker hands each analytics the tracker
 * that createTracker stored for it and then clears that slot.
 */
package com.garlavo.media.control;

import android.os.Bundle;

import com.garlavo.media.core.DataType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MediaAnalytics {
    /**
     * A null return is allowed. MergedMediaAnalytics treats it as no new tracker for that
     * analytics and keeps whatever it stored before.
     */
    MediaTracker createTracker(MediaControl control);

    /**
     * In MergedMediaAnalytics this is the hand-back step: each wrapped analytics receives the
     * tracker it created itself, not the argument.
     */
    void setTracker(MediaTracker tracker);

    /**
     * Null-safe forwarder that passes every MediaTracker event to delegate when one is set and
     * drops it otherwise. A subclass can override only the events it needs to change and call
     * super for the rest.
     */
    class WrappedMediaTracker implements MediaTracker {
        /**
         * It is protected and has no setter here, so a subclass or code in this package must
         * assign it. A swap takes effect from the next event.
         */
        protected MediaTracker delegate;

        @Override
        public void onPlay() {
            if (delegate != null) {
                delegate.onPlay();
            }
        }

        @Override
        public void onStop() {
            if (delegate != null) {
                delegate.onStop();
            }
        }

        @Override
        public void onDurationChanged(long duration) {
            if (delegate != null) {
                delegate.onDurationChanged(duration);
            }
        }

        @Override
        public void onAutoPlayChanged(boolean autoPlay) {
            if (delegate != null) {
                delegate.onAutoPlayChanged(autoPlay);
            }
        }

        @Override
        public void onLiveChanged(boolean live) {
            if (delegate != null) {
                delegate.onLiveChanged(live);
            }
        }

        @Override
        public void onSeek(long position) {
            if (delegate != null) {
                delegate.onSeek(position);
            }
        }

        @Override
        public void onComplete() {
            if (delegate != null) {
                delegate.onComplete();
            }
        }

        @Override
        public void onCodecInformation(Map<String, String> codecInformation) {
            if (delegate != null) {
                delegate.onCodecInformation(codecInformation);
            }
        }

        @Override
        public void onBandwidthChanged(int bandwidth) {
            if (delegate != null) {
                delegate.onBandwidthChanged(bandwidth);
            }
        }

        @Override
        public void onBitrateSelected(final DataType.IdBitrate bitrate) {
            if (delegate != null) {
                delegate.onBitrateSelected(bitrate);
            }
        }

        @Override
        public void onError() {
            if (delegate != null) {
                delegate.onError();
            }
        }

        @Override
        public void onBufferDuration(long duration) {
            if (delegate != null) {
                delegate.onBufferDuration(duration);
            }
        }

        @Override
        public void onPause() {
            if (delegate != null) {
                delegate.onPause();
            }
        }

        @Override
        public void onMuteChanged(boolean mute) {
            if (delegate != null) {
                delegate.onMuteChanged(mute);
            }
        }

        @Override
        public void onSourceChanged(String source) {
            if (delegate != null) {
                delegate.onSourceChanged(source);
            }
        }

        @Override
        public void onSubtitleChanged(boolean subtitle) {
            if (delegate != null) {
                delegate.onSubtitleChanged(subtitle);
            }
        }

        @Override
        public void onAdStitchingChanged(boolean enabled) {
            if (delegate != null) {
                delegate.onAdStitchingChanged(enabled);
            }
        }

        @Override
        public void onExtrasReceived(Bundle extras) {
            if (delegate != null) {
                delegate.onExtrasReceived(extras);
            }
        }
    }

    /**
     * The full event set a tracker receives. WrappedMediaTracker, SimpleMediaTracker and
     * MergedMediaTracker each implement every method, so a method added here must be added to all
     * three.
     */
    interface MediaTracker {
        void onPlay();

        void onStop();

        void onDurationChanged(long duration);

        void onAutoPlayChanged(boolean autoPlay);

        void onLiveChanged(boolean live);

        void onSeek(long position);

        void onComplete();

        void onCodecInformation(Map<String, String> codecInformation);

        void onBandwidthChanged(int bandwidth);

        void onBitrateSelected(DataType.IdBitrate bitrate);

        void onError();

        void onBufferDuration(long duration);

        void onPause();

        void onMuteChanged(boolean mute);

        void onSourceChanged(String source);

        void onSubtitleChanged(boolean subtitle);

        void onAdStitchingChanged(boolean enabled);
        
        void onExtrasReceived(Bundle extras);
    }

    /**
     * Base class with empty handlers, so a subclass overrides only the events it cares about. It
     * keeps the MediaControl it was built for so that handlers can query it.
     */
    class SimpleMediaTracker implements MediaTracker {
        protected final MediaControl control;

        public SimpleMediaTracker(MediaControl control) {
            this.control = control;
        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDurationChanged(long duration) {

        }

        @Override
        public void onAutoPlayChanged(boolean autoPlay) {

        }

        /**
         * This is not part of MediaTracker, so WrappedMediaTracker and MergedMediaTracker never
         * forward it. It is reached through SimpleMediaTrackerPositionListener on each position
         * update.
         */
        protected void onPositionUpdate(long position) {

        }

        @Override
        public void onLiveChanged(boolean live) {

        }

        @Override
        public void onSeek(long position) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onCodecInformation(Map<String, String> codecInformation) {

        }

        @Override
        public void onBandwidthChanged(int bandwidth) {

        }

        @Override
        public void onBitrateSelected(final DataType.IdBitrate bitrate) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onBufferDuration(long duration) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onMuteChanged(boolean mute) {

        }

        @Override
        public void onSourceChanged(String source) {

        }

        @Override
        public void onSubtitleChanged(boolean subtitle) {

        }

        @Override
        public void onAdStitchingChanged(boolean enabled) {

        }

        @Override
        public void onExtrasReceived(Bundle extras) {

        }
    }

    /**
     * Combines several analytics into one. Each wrapped analytics gets its own tracker, and the
     * single tracker returned from createTracker relays every event to all of them in constructor
     * order.
     */
    class MergedMediaAnalytics implements MediaAnalytics {
        /**
         * LinkedHashMap keeps constructor order for dispatch. An analytics passed twice (equal by
         * equals and hashCode) occupies one entry and gets each event once. A value stays null
         * until createTracker supplies a tracker, and becomes null again after setTracker clears
         * it.
         */
        private final Map<MediaAnalytics, MediaTracker> trackers = new LinkedHashMap<>();

        /**
         * With no arguments the map stays empty, and createTracker then returns null.
         */
        public MergedMediaAnalytics(MediaAnalytics... analytics) {
            for (MediaAnalytics a : analytics) {
                trackers.put(a, null);
            }
        }

        @Override
        public MediaTracker createTracker(MediaControl control) {
            final Map<MediaAnalytics, MediaTracker> trackers = this.trackers;
            for (Map.Entry<MediaAnalytics, MediaTracker> entry : trackers.entrySet()) {
                // Every analytics is asked again on each call. A null result leaves its entry
                // untouched, so a tracker stored by an earlier call stays in use.
                final MediaTracker tracker = entry.getKey().createTracker(control);
                if (tracker != null) {
                    entry.setValue(tracker);
                }
            }
            // values() is the map's live view, so the returned tracker sees later changes; once
            // setTracker nulls an entry, that analytics stops getting events through it. A
            // non-empty map always yields a merged tracker, even when every entry is null, in
            // which case events reach no one.
            return !trackers.isEmpty() ? new MergedMediaTracker(trackers.values()) : null;
        }

        @Override
        public void setTracker(MediaTracker tracker) {
            // The argument is not consulted. Example: with analytics A and B, where createTracker
            // stored tracker tA for A and nothing for B, this calls A.setTracker(tA) and
            // B.setTracker(null), and leaves both entries null.
            for (Map.Entry<MediaAnalytics, MediaTracker> entry : trackers.entrySet()) {
                final MediaAnalytics key = entry.getKey();
                final MediaTracker value = entry.getValue();
                // Clearing the slot detaches this tracker from the merged tracker returned
                // earlier. setValue does not change the map's structure, so the iteration can
                // continue.
                if (value != null) {
                    entry.setValue(null);
                }

                key.setTracker(value);
            }
        }

        /**
         * Relays each event to every non-null tracker in map order. Because the collection is the
         * map's live values view, entries set or cleared later apply from the next event. An
         * exception from one tracker stops delivery of that event to the trackers after it.
         */
        private static final class MergedMediaTracker implements MediaTracker {
            private final Collection<MediaTracker> trackers;

            MergedMediaTracker(Collection<MediaTracker> trackers) {
                this.trackers = trackers;
            }

            @Override
            public void onPlay() {
                for (MediaTracker tracker : trackers) {
                    // A null entry belongs to an analytics whose createTracker returned null, or
                    // whose tracker setTracker has already handed back.
                    if (tracker != null) {
                        tracker.onPlay();
                    }
                }
            }

            @Override
            public void onStop() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onStop();
                    }
                }
            }

            @Override
            public void onDurationChanged(long duration) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onDurationChanged(duration);
                    }
                }
            }

            @Override
            public void onAutoPlayChanged(boolean autoPlay) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onAutoPlayChanged(autoPlay);
                    }
                }
            }

            @Override
            public void onLiveChanged(boolean live) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onLiveChanged(live);
                    }
                }
            }

            @Override
            public void onSeek(long position) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onSeek(position);
                    }
                }
            }

            @Override
            public void onComplete() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onComplete();
                    }
                }
            }

            @Override
            public void onCodecInformation(Map<String, String> codecInformation) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onCodecInformation(codecInformation);
                    }
                }
            }

            @Override
            public void onBandwidthChanged(int bandwidth) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onBandwidthChanged(bandwidth);
                    }
                }
            }

            @Override
            public void onBitrateSelected(DataType.IdBitrate bitrate) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onBitrateSelected(bitrate);
                    }
                }
            }

            @Override
            public void onError() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onError();
                    }
                }
            }

            @Override
            public void onBufferDuration(long duration) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onBufferDuration(duration);
                    }
                }
            }

            @Override
            public void onPause() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onPause();
                    }
                }
            }

            @Override
            public void onMuteChanged(boolean mute) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onMuteChanged(mute);
                    }
                }
            }

            @Override
            public void onSourceChanged(String source) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onSourceChanged(source);
                    }
                }
            }

            @Override
            public void onSubtitleChanged(boolean subtitle) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onSubtitleChanged(subtitle);
                    }
                }
            }

            @Override
            public void onAdStitchingChanged(boolean enabled) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onAdStitchingChanged(enabled);
                    }
                }
            }

            @Override
            public void onExtrasReceived(Bundle extras) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onExtrasReceived(extras);
                    }
                }
            }
        }
    }
}
