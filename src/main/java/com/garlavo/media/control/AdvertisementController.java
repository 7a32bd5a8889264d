/*
 * A FrameLayout that holds a player and an AdvertisementState, and polls that state while one is
 * set. The timer's onUpdate refreshes the state from its MediaAdvertisement, passes it to the
 * onAdvertisementUpdated hook for subclasses, and returns 500 ms as the next delay, or -1 when no
 * state is set. startTimer does nothing until a state exists. AdvertisementState clamps the ad
 * index and position so its getters report values inside the current ad.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.HandlerTimer;

public class AdvertisementController extends FrameLayout {

    private final HandlerTimer timer = new HandlerTimer() {
        @Override
        protected long onUpdate() {
            final long delay;
            if (hasAdvertisementState()) {
                // The field is read once into a local so the same instance is both updated and
                // handed to the hook.
                final AdvertisementState state = advertisementState;

                state.update();
                onAdvertisementUpdated(state);

                // With a state present, the next update is asked for 500 ms later; the -1 below is
                // returned when there is none.
                delay = 500L;
            } else {
                delay = -1L;
            }
            return delay;
        }
    };
    protected MediaControl player;
    protected AdvertisementState advertisementState;

    public AdvertisementController(Context context) {
        super(context);
    }

    public AdvertisementController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisementController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void setPlayer(MediaControl player) {
        this.player = player;
    }

    protected void clearPlayer() {
        player = null;
    }

    protected void clearAdvertisementState() {
        advertisementState = null;
    }

    public final MediaControl getPlayer() {
        return player;
    }

    public final AdvertisementState getAdvertisementState() {
        return advertisementState;
    }

    /**
     * Only releases the player's media; the player reference stays set until clearPlayer.
     */
    public void releasePlayer() {
        if (player != null) {
            player.releaseMedia();
        }
    }

    protected boolean hasAdvertisementState() {
        return advertisementState != null;
    }

    /**
     * Starting without a state would only make onUpdate return -1 at once, so the call is skipped.
     */
    protected void startTimer() {
        if (!hasAdvertisementState()) {
            return;
        }
        timer.startUpdate();
    }

    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    protected void onAdvertisementUpdated(AdvertisementState state) {
        // Nothing to do.
    }

    public static class AdvertisementState {

        private MediaAdvertisement advertisement;
        private int currentIndex;
        private int adCount;
        private long[] startTimes;
        private long[] endTimes;
        private long totalDuration;
        private long offset;
        private long adEnd;

        /**
         * With an index inside [0, adCount), the offset is the ad position clamped to [0, end of
         * that ad]; for example position 12000 with end 10000 gives offset 10000. Otherwise the
         * index is clamped and offset and adEnd drop to 0; with adCount 0, min(index, -1) then
         * max(..., 0) yields index 0. The advertisement must be set before this runs.
         */
        void update() {
            final MediaAdvertisement advertisement = this.advertisement;
            final int adIndex = advertisement.getAdIndex();

            if (adIndex >= 0 && adIndex < adCount) {
                final long adPosition = advertisement.getAdPosition();
                final long adEnd = endTimes[adIndex];
                this.currentIndex = adIndex;
                this.offset = Math.max(Math.min(adPosition, adEnd), 0L);
                this.adEnd = adEnd;
            } else {
                this.currentIndex = Math.max(Math.min(adIndex, adCount - 1), 0);
                this.offset = 0L;
                this.adEnd = 0L;
            }
        }

        public int getAdCount() {
            return adCount;
        }

        /**
         * The current ad index, clamped to the range of known ads.
         */
        public int getCurrentIndex() {
            return currentIndex;
        }

        public long getCurrentAdPosition() {
            // Total duration minus the current ad's start and the offset; for example 30000 -
            // 10000 - 5000 gives 15000.
            return totalDuration - startTimes[currentIndex] - offset;
        }

        public long getCurrentAdDuration() {
            // Time left up to the ad's end; adEnd 10000 with offset 4000 gives 6000, and both are
            // 0 when the index was out of range.
            return adEnd - offset;
        }

    }

    public interface AdvertisementFormat {

        CharSequence formatTime(long millis);

        CharSequence formatRange(int count, int index);

    }

}
