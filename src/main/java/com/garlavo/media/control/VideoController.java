package com.garlavo.media.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.control.assist.AdStitching;
import com.garlavo.media.control.assist.WatchedTimeHelper;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>A view that controls a bound {@link VideoView} and keeps its own controller state
 * in sync with the media events of that view.
 * </p>
 */
public class VideoController extends FrameLayout implements MediaControl {

    /**
     * Each value is a distinct bit, but the controller holds exactly one of them at a time and
     * compares with ==, never as a mask.
     */
    public static final int CONTROLLER_STATE_IDLE = 0x0001;
    public static final int CONTROLLER_STATE_LOADING = 0x0002;
    public static final int CONTROLLER_STATE_ERROR = 0x0004;
    public static final int CONTROLLER_STATE_PLAYBACK = 0x0008;

    private final MediaEventsListener mMediaEventsListener = new MediaEventsListener();

    private final WatchedTimeHelper mWatchedTimeHelper = new WatchedTimeHelper();
    /**
     * Wraps the callback given to setCallback. Each event goes to super first, then to the
     * controller hooks.
     */
    private final WrappedCallback mCallback = new WrappedCallback() {
        @Override
        public void onBufferingPercent(int percent) {
            super.onBufferingPercent(percent);
        }

        @Override
        public void onRequestStarted(MediaRequest request) {
            super.onRequestStarted(request);
            VideoController.this.onOpen(request);
        }

        @Override
        public void onRequestFinished(MediaRequest request) {
            super.onRequestFinished(request);
            VideoController.this.onPreparing(request);
        }

        @Override
        public void onReadyChanged(boolean ready) {
            super.onReadyChanged(ready);
            VideoController.this.onResume();
            mWatchedTimeHelper.start();
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            super.onPlayingChanged(playing);
            VideoController.this.onPause();
            mWatchedTimeHelper.accumulate();
        }

        @Override
        public void onPositionChanged(long position) {
            super.onPositionChanged(position);
            VideoController.this.onSeek(position);
        }

        @Override
        public void onStart() {
            super.onStart();
            VideoController.this.onSeekLive();
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            VideoController.this.onSeekCompleted();
        }

        @Override
        @Deprecated
        public void onSeekRangeChanged(DataType.SeekRange range) {
            super.onSeekRangeChanged(range);
        }

        @Override
        public void onBitratesReady(List<DataType.IdBitrate> bitrates, int currentIndex) {
            super.onBitratesReady(bitrates, currentIndex);
            VideoController.this.onBitrateLoaded(bitrates, currentIndex);
        }

        @Override
        @Deprecated
        public void onVolumeChanged(int volume) {
            super.onVolumeChanged(volume);
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate bitrate) {
            super.onBitrateChanged(bitrate);
            VideoController.this.onBitrateSwitched(bitrate);
        }

        @Override
        public void onSubtitlesReady(List<DataType.IdLanguage> languages, int currentIndex) {
            super.onSubtitlesReady(languages, currentIndex);
            VideoController.this.onAudioStreamLoaded(languages, currentIndex);
        }

        @Override
        public void onLanguageChanged(DataType.IdLanguage language) {
            super.onLanguageChanged(language);
            VideoController.this.onAudioStreamSwitched(language);
        }

        @Override
        public void onAudioTracksReady(List<DataType.IdLanguage> languages, int currentIndex) {
            super.onAudioTracksReady(languages, currentIndex);
            VideoController.this.onSubtitleLoaded(languages, currentIndex);
        }

        @Override
        public void onSubtitleChanged(DataType.IdLanguage language) {
            super.onSubtitleChanged(language);
            VideoController.this.onSubtitleSwitched(language);
        }

        @Override
        public void onThumbnailsReady(List<DataType.IdThumbnail> thumbnails) {
            super.onThumbnailsReady(thumbnails);
            VideoController.this.onThumbnailLoaded(thumbnails);
        }

        @Override
        public void onRetry(int closedCaptionCount) {
            super.onRetry(closedCaptionCount);
            VideoController.this.onClosedCaptionDetected(closedCaptionCount);
        }

        @Override
        public void onBufferLevelChanged(int currentClosedCaption) {
            super.onBufferLevelChanged(currentClosedCaption);
            VideoController.this.onClosedCaptionSwitched(currentClosedCaption);
        }

        @Override
        public void onFullScreenChanged(boolean debugMode) {
            super.onFullScreenChanged(debugMode);
            VideoController.this.onDebugModeChanged(debugMode);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            super.onLoadingChanged(loading);
            VideoController.this.onBufferStateChanged(loading);
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            super.onResolutionChanged(width, height);
        }

        @Override
        public void onAdvertisement(MediaAdvertisement advertisement) {
            super.onAdvertisement(advertisement);
            VideoController.this.onAdvertisementStop();
        }

        // When seeking ends, watched time is accumulated before the event is forwarded. Anything
        // reached from super or onReset then reads the updated total from getWatchedTime.
        @Override
        public void onSeekingChanged(boolean state) {
            if (!state) {
                mWatchedTimeHelper.accumulate();
            }
            super.onSeekingChanged(state);
            VideoController.this.onReset(state);
        }

        @Override
        public void onAdPlayingChanged(boolean state) {
            super.onAdPlayingChanged(state);
            VideoController.this.onRelease(state);
        }
    };
    /**
     * Forwards system UI events from the bound view to the overridable hooks below.
     */
    private final VideoView.FullScreenSystemUiCallbacks mFullScreenSystemUiCallbacks = new VideoView.FullScreenSystemUiCallbacks() {
        @Override
        public void onFullScreenEntered() {
            VideoController.this.onFullScreenSystemUiEnabled();
        }

        @Override
        public void onFullScreenExited() {
            VideoController.this.onFullScreenSystemUiDisabled();
        }

        @Override
        public void onSystemUiShown() {
            onFullScreenSystemUiShown();
        }

        @Override
        public void onSystemUiHidden() {
            onFullScreenSystemUiHidden();
        }
    };
    private OnPreparedListener mOnPreparedListener;
    private OnID3DataStreamUpdateListener mOnID3DataStreamUpdateListener;
    private OnCodecInformationReadyListener mOnCodecInformationReadyListener;
    private OnCuePointEventListener mOnCuePointEventListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnRequestRestartListener mOnRequestRestartListener;
    private OnFullScreenChangedListener mOnFullScreenChangedListener;
    private OnHorizontallyScrollListener mOnHorizontallyScrollListener;
    private OnAdStitcherUpdateListener mOnAdStitcherUpdateListener;
    /**
     * Milliseconds between position updates, handed to the video view at bind time.
     */
    private long mUpdatePositionInterval = 500;
    /**
     * One instance for the controller's lifetime, so add and remove calls always act on the same
     * listener object.
     */
    private final OnPositionUpdateListener mOnPositionUpdateListener = new OnPositionUpdateListener() {
        @Override
        public void onPositionUpdate(long position) {
            VideoController.this.onPositionUpdate(position);
        }
    };
    protected VideoView mVideoView;
    protected AdStitching mAdStitching;
    /**
     * The current and target states differ only between onAdvertisementStart and the next
     * setControllerState call. Everywhere else both hold the same value.
     */
    private int mCurrentControllerState;
    private int mTargetControllerState;
    private int mScreenOrientation;

    protected VideoController(Context context) {
        super(context);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    protected VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Both states start at IDLE. The orientation is recorded with the callback suppressed because
     * this runs from the constructor, before a subclass's own fields are initialised. An
     * overridden onScreenOrientationChanged would otherwise see them unset.
     */
    private void initialize(Context context) {
        mTargetControllerState = mCurrentControllerState = CONTROLLER_STATE_IDLE;
        setScreenOrientation(getResources().getConfiguration().orientation, true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenOrientation(newConfig.orientation, false);
    }

    /**
     * Fires only on an actual change. Any orientation other than ORIENTATION_LANDSCAPE, including
     * square or undefined, is reported as not landscape. With supressCallback the value is stored
     * silently.
     */
    protected void setScreenOrientation(int orientation, boolean supressCallback) {
        // mScreenOrientation starts at the int default 0, which equals
        // Configuration.ORIENTATION_UNDEFINED, so a first reading of undefined is ignored here.
        if (mScreenOrientation == orientation) {
            return;
        }

        mScreenOrientation = orientation;

        if (supressCallback) {
            return;
        }

        onScreenOrientationChanged(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Set the {@link com.garlavo.media.control.MediaConfigurator} on the bound video view.
     *
     * @param configurator the <code>MediaConfigurator</code>
     */
    public void setConfigurator(MediaConfigurator configurator) {
        // Like the other forwarding setters, this drops the value when no video view is bound.
        // Nothing is stored to apply at a later bind.
        if (mVideoView != null) {
            mVideoView.setConfigurator(configurator);
        }
    }

    /**
     * @return the current used {@link com.garlavo.media.control.MediaConfigurator}. If it's unavailable
     *         currently, a <code>null</code> is returned.
     */
    @Override
    public MediaConfigurator getConfigurator() {
        // Getters like this return null, 0 or false when no view is bound.
        return mVideoView != null ? mVideoView.getConfigurator() : null;
    }

    /**
     * Set the {@link com.garlavo.media.control.MediaStrategy} on the bound video view.
     *
     * @param mediaStrategy a {@link com.garlavo.media.control.MediaStrategy}
     */
    public void setMediaStrategy(MediaStrategy mediaStrategy) {
        if (mVideoView != null) {
            mVideoView.setMediaStrategy(mediaStrategy);
        }
    }

    /**
     * @return the current strategy for handling media operations
     */
    public MediaStrategy getMediaStrategy() {
        return mVideoView != null ? mVideoView.getMediaStrategy() : null;
    }

    /**
     * @return the activated decoder, or 0 if no video view is bound
     */
    public int getCurrentDecoder() {
        return mVideoView != null ? mVideoView.getCurrentDecoder() : 0;
    }

    /**
     * @return the reference of the underlying {@link com.garlavo.media.core.NeuPlayer}
     */
    public NeuPlayer getRawPlayer() {
        return mVideoView != null ? mVideoView.getRawPlayer() : null;
    }

    /**
     * @return true indicates the media of the bound video view is in enabled state
     */
    public boolean isMediaEnabled() {
        return mVideoView != null && mVideoView.isMediaEnabled();
    }

    /**
     * Set a flag which indicates the media is enabled.
     *
     * @param enabled indicates enabled or disabled
     */
    public void setMediaEnabled(boolean enabled) {
        if (mVideoView != null) {
            mVideoView.setMediaEnabled(enabled);
        }
    }

    /**
     * Set the request headers
     *
     * @param headers a set of http headers
     */
    public void setRequestHeaders(Map<String, String> headers) {
        if (mVideoView != null) {
            mVideoView.setRequestHeaders(headers);
        }
    }

    /**
     * Set the http request timeouts.
     */
    public void setRequestTimeout(int connectTimeout, int readTimeout, int writeTimeout) {
        if (mVideoView != null) {
            mVideoView.setRequestTimeout(connectTimeout, readTimeout, writeTimeout);
        }
    }

    public void setKeyRedirect(String keyUrl, String redirectUrl) {
        if (mVideoView != null) {
            mVideoView.setKeyRedirect(keyUrl, redirectUrl);
        }
    }

    public void setKeyRedirect(String keyUrl, byte[] cachedContent) {
        if (mVideoView != null) {
            mVideoView.setKeyRedirect(keyUrl, cachedContent);
        }
    }

    /**
     * Start opening operation.
     *
     * @param request the media request
     */
    public void openMedia(MediaRequest request) {
        if (mVideoView != null) {
            mVideoView.openMedia(request);
        }
    }

    /**
     * Restart the playback process.
     */
    public void restartMedia() {
        if (mVideoView != null) {
            mVideoView.restartMedia();
        }
    }

    /**
     * Start or resume playback.
     */
    public void resumeMedia() {
        if (mVideoView != null) {
            mVideoView.resumeMedia();
        }
    }

    /**
     * Pauses playback. Call <code>resumeMedia()</code> to resume.
     */
    public void pauseMedia() {
        if (mVideoView != null) {
            mVideoView.pauseMedia();
        }
    }

    /**
     * Releases the media of the bound video view.
     */
    @Override
    public void releaseMedia() {
        if (mVideoView != null) {
            mVideoView.releaseMedia();
        }
    }

    /**
     * Seeks to specified time position.
     *
     * @param msPosition the position to seek to
     */
    public void seekTo(long msPosition) {
        if (mVideoView != null) {
            mVideoView.seekTo(msPosition);
        }
    }

    /**
     * Seeks to live position.
     */
    public void toLive() {
        if (mVideoView != null) {
            mVideoView.toLive();
        }
    }

    /**
     * Sets if playback audio is muted
     *
     * @param mute indicates mute or unmute
     */
    public void mute(boolean mute) {
        if (mVideoView != null) {
            mVideoView.mute(mute);
        }
    }

    /**
     * @return true if the media is live
     * @see VideoView#isLive()
     */
    @Override
    public boolean isLive() {
        return mVideoView != null && mVideoView.isLive();
    }

    /**
     * @return true if the audio is muted
     */
    public boolean isMute() {
        return mVideoView != null && mVideoView.isMute();
    }

    /**
     * Checks whether the internal player engine is playing
     *
     * @return true if the internal player engine is playing
     */
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Checks whether the media is in buffering state
     *
     * @return true if the internal player engine is in buffering state
     * @see VideoView#isBuffering()
     */
    public boolean isBuffering() {
        return mVideoView != null && mVideoView.isBuffering();
    }

    /**
     * Checks whether the media has reached the end
     *
     * @return true if the media has reached the end.
     */
    public boolean isCompleted() {
        return mVideoView != null && mVideoView.isCompleted();
    }

    /**
     * @return the media request
     */
    @Override
    public MediaRequest getMediaRequest() {
        return mVideoView != null ? mVideoView.getMediaRequest() : null;
    }

    /**
     * Returns the datasource type associated with this media source.
     *
     * @return the data source type, or 0 if no video view is bound
     */
    public int getDataSourceType() {
        return mVideoView != null ? mVideoView.getDataSourceType() : 0;
    }

    /**
     * @return the suggested data source type, or 0 if no video view is bound
     */
    public int getSuggestedDataSourceType() {
        return mVideoView != null
               ? mVideoView.getSuggestedDataSourceType()
               : 0;
    }

    /**
     * Return the current time position.
     * Return 0 if no video view is bound
     *
     * @return the current time position
     */
    @Override
    public long getCurrentPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    /**
     * Gets the duration of the media.
     * Return 0 if no video view is bound
     *
     * @return the duration of the media
     */
    @Override
    public int getDuration() {
        return mVideoView != null ? mVideoView.getDuration() : 0;
    }

    /**
     * The seek range of the media.
     *
     * @return the seek range
     */
    public DataType.SeekRange getSeekRange() {
        return mVideoView != null ? mVideoView.getSeekRange() : null;
    }

    /**
     * @return the number of dropped frames, or 0 if no video view is bound
     */
    @Override
    public int getDropFrameCount() {
        return mVideoView != null ? mVideoView.getDropFrameCount() : 0;
    }

    /**
     * The number of bytes have been loaded.
     *
     * @return 0 if no video view is bound
     */
    public long getBytesLoaded() {
        return mVideoView != null ? mVideoView.getBytesLoaded() : 0;
    }

    /**
     * The multi CDN bytes loaded
     */
    public MultiCDNBytes[] getMultiCDNBytes() {
        return mVideoView != null ? mVideoView.getMultiCDNBytes() : null;
    }

    /**
     * The multi CDN bytes loaded info
     */
    @Override
    public String getMultiCDNBytesString() {
        return mVideoView != null ? mVideoView.getMultiCDNBytesString() : null;
    }

    /**
     * The last error.
     *
     * @return null if there is no error or no video view is bound
     */
    @Override
    public MediaError getLastError() {
        return mVideoView != null ? mVideoView.getLastError() : null;
    }

    /**
     * The codec information.
     *
     * @return null if it is unavailable
     */
    @Override
    public Map<String, String> getCodecInformation() {
        return mVideoView != null ? mVideoView.getCodecInformation() : null;
    }

    /**
     * Sets the restart conditions.
     *
     * @param conditions the condition
     */
    @Deprecated
    public void setRestartConditions(int conditions) {
        if (mVideoView != null) {
            mVideoView.setRestartConditions(conditions);
        }
    }

    /**
     * Returns true if the media is mbr
     *
     * @return the mbr status
     */
    public boolean isMbr() {
        return mVideoView != null && mVideoView.isMbr();
    }

    /**
     * Returns the available bitrates of the media. This method makes sense for mbr media.
     *
     * @return null if not mbr media, or no available bitrates
     * @see #isMbr()
     */
    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return mVideoView != null ? mVideoView.getBitrates() : null;
    }

    /**
     * Returns the current bitrate setting of the media. This method makes sense for mbr media.
     *
     * @return null if not mbr media, or it has never been set
     * @see #isMbr()
     */
    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return mVideoView != null ? mVideoView.getCurrentBitrate() : null;
    }

    /**
     * Sets the default bandwidth.
     *
     * @see #setDefaultBitrate(int)
     */
    public void setDefaultBandwidth(int bandwidth) {
        // Alias: the bandwidth value is passed on as the bitrate, unchanged.
        setDefaultBitrate(bandwidth);
    }

    /**
     * Sets the default bitrate.
     */
    public void setDefaultBitrate(int bitrate) {
        if (mVideoView != null) {
            mVideoView.setDefaultBitrate(bitrate);
        }
    }

    /**
     * Returns the bandwidth available now. This method makes sense for mbr media.
     *
     * @return 0 if no video view is bound
     * @see #isMbr()
     */
    @Override
    public int getBandwidth() {
        return mVideoView != null ? mVideoView.getBandwidth() : 0;
    }

    /**
     * Sets the bandwidth range for correctly deciding the quality of a media.
     *
     * @param min min bandwidth
     * @param max max bandwidth
     */
    public void setBandwidthRange(int min, int max) {
        if (mVideoView != null) {
            mVideoView.setBandwidthRange(min, max);
        }
    }

    /**
     * Sets the current bitrate to mbr media. This method makes sense for mbr media.
     *
     * @param bitrate bitrate item
     */
    public void switchBitrate(DataType.IdBitrate bitrate) {
        if (mVideoView != null) {
            mVideoView.switchBitrate(bitrate);
        }
    }

    /**
     * @return true if available audio stream(s) more than 1. False otherwise.
     */
    public boolean isMultiAudioStreams() {
        return mVideoView != null && mVideoView.isMultiAudioStreams();
    }

    /**
     * Returns the available language stream of the media
     */
    public List<DataType.IdLanguage> getAudioStreams() {
        return mVideoView != null ? mVideoView.getAudioStreams() : null;
    }

    /**
     * Returns the current audio stream
     */
    public DataType.IdLanguage getCurrentAudioStream() {
        return mVideoView != null ? mVideoView.getCurrentAudioStream() : null;
    }

    /**
     * Passes null for the audio channels.
     */
    public void setDefaultLanguage(String audioLanguage) {
        setDefaultLanguage(audioLanguage, null);
    }

    public void setDefaultLanguage(String audioLanguage, String audioChannels) {
        if (mVideoView != null) {
            mVideoView.setDefaultLanguage(audioLanguage, audioChannels);
        }
    }

    /**
     * Sets the current audio stream to the media
     */
    public void switchAudioStream(DataType.IdLanguage stream) {
        if (mVideoView != null) {
            mVideoView.switchAudioStream(stream);
        }
    }

    /**
     * Returns the available subtitles of the media
     */
    public List<DataType.IdLanguage> getSubtitles() {
        return mVideoView != null ? mVideoView.getSubtitles() : null;
    }

    /**
     * Returns the current subtitle
     */
    public DataType.IdLanguage getCurrentSubtitle() {
        return mVideoView != null ? mVideoView.getCurrentSubtitle() : null;
    }

    /**
     * Sets the current subtitle to the media
     */
    public void switchSubtitle(DataType.IdLanguage subtitle) {
        if (mVideoView != null) {
            mVideoView.switchSubtitle(subtitle);
        }
    }

    /**
     * @return true indicating debugging information will be shown
     */
    public boolean isInDebugMode() {
        return mVideoView != null && mVideoView.isInDebugMode();
    }

    /**
     * @return the debugging information
     */
    public String getDebugInformation() {
        return mVideoView != null ? mVideoView.getDebugInformation() : null;
    }

    /**
     * @param debugMode set the debugging flag
     */
    public void switchDebugMode(boolean debugMode) {
        if (mVideoView != null) {
            mVideoView.switchDebugMode(debugMode);
        }
    }

    /**
     * returns if the current media contains closed caption data
     */
    public boolean hasClosedCaption() {
        return mVideoView != null && mVideoView.hasClosedCaption();
    }

    /**
     * Returns the current closed caption
     */
    public int getCurrentClosedCaption() {
        return mVideoView != null ? mVideoView.getCurrentClosedCaption() : 0;
    }

    public void setDefaultClosedCaption(int dvrWindowIndex) {
        if (mVideoView != null) {
            mVideoView.setDefaultClosedCaption(dvrWindowIndex);
        }
    }

    /**
     * Sets the current closed caption to the media
     */
    public void switchClosedCaption(int dvrWindowIndex) {
        if (mVideoView != null) {
            mVideoView.switchClosedCaption(dvrWindowIndex);
        }
    }

    /**
     * Returns if the media is in the fullscreen mode
     *
     * @return true if the media is in the fullscreen mode
     */
    @Override
    public boolean isFullScreen() {
        return mVideoView != null && mVideoView.isFullScreen();
    }

    /**
     * Sets the media screen mode. If on fullscreen mode,
     * the media displays itself using all of the screen
     * area, otherwise in the widget area.
     *
     * @param fullScreen indicating fullscreen or not
     */
    public void setFullScreen(boolean fullScreen) {
        if (mVideoView != null) {
            mVideoView.setFullScreen(fullScreen);
        }
    }

    /**
     * Sets whether the screen is kept on while video playback is occurring.
     *
     * @param screenOn Supply true to keep the screen on, false to allow it
     *                 to turn off.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mVideoView != null) {
            mVideoView.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * Get the width of the video.
     *
     * @return the width of the video
     */
    public int getVideoWidth() {
        // Unlike the other accessors, this has no null guard. It needs a bound video view, as does
        // getVideoHeight.
        return mVideoView.getVideoWidth();
    }

    /**
     * Get the height of the video.
     *
     * @return the height of the video
     */
    public int getVideoHeight() {
        return mVideoView.getVideoHeight();
    }

    /**
     * Sets the playback speed
     */
    public void setPlaybackSpeed(double speed) {
        if (mVideoView != null) {
            mVideoView.setPlaybackSpeed(speed);
        }
    }

    /**
     * @return current playback speed
     */
    public double getPlaybackSpeed() {
        // 1.0 is normal speed, reported when no view is bound.
        return mVideoView != null ? mVideoView.getPlaybackSpeed() : 1.0;
    }

    public void setMediaDrmCallback(MediaDrmCallback mediaDrmCallback) {
        if (mVideoView != null) {
            mVideoView.setMediaDrmCallback(mediaDrmCallback);
        }
    }

    /**
     * Installs every hook on the view before mVideoView is assigned. The position listener is
     * registered with the interval in effect at bind time. A previously bound view is not detached
     * here.
     */
    protected void onBindVideoView(VideoView videoView) {
        videoView.setCallback(mCallback);
        bindListener(videoView, mMediaEventsListener);
        videoView.addFullScreenSystemUiCallbacks(mFullScreenSystemUiCallbacks);
        videoView.addOnPositionUpdateListener(mOnPositionUpdateListener, getUpdatePositionInterval());
        mVideoView = videoView;
    }

    /**
     * Passing null through bindListener clears all nine listener slots on the view.
     * onAdStitchingEnd runs even when no view was bound, so isAdStitchingPlaying reports false
     * afterwards.
     */
    protected void onUnbindVideoView() {
        if (mVideoView != null) {
            mVideoView.setCallback(null);
            bindListener(mVideoView, null);
            mVideoView.removeFullScreenSystemUiCallbacks(mFullScreenSystemUiCallbacks);
            mVideoView.removeOnPositionUpdateListener(mOnPositionUpdateListener);
        }
        mVideoView = null;
        onAdStitchingEnd();
    }

    protected void onPreparing(MediaRequest request) {
        setControllerState(CONTROLLER_STATE_LOADING);
    }

    protected void onOpen(MediaRequest request) {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    protected void onPrepared() {
        setControllerState(CONTROLLER_STATE_PLAYBACK);
    }

    protected void onSeekCompleted() {
        onAdStitchingEnd();
    }

    protected void onCompletion() {
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    /**
     * Ad stitching is cleared before the state changes, so onControllerStateChanged(ERROR) already
     * sees isAdStitchingPlaying() return false.
     */
    protected void onError(MediaError error) {
        onAdStitchingEnd();
        setControllerState(CONTROLLER_STATE_ERROR);
    }

    protected void onReset(boolean isSeeking) {
        onAdStitchingEnd();
    }

    /**
     * Same order as onError: ad stitching is cleared first, then the state becomes IDLE.
     */
    protected void onRelease(boolean isAdPlaying) {
        onAdStitchingEnd();
        setControllerState(CONTROLLER_STATE_IDLE);
    }

    /**
     * Shows LOADING during an advertisement but remembers the state that was current before it.
     * Example: from PLAYBACK, this leaves current at LOADING and target at PLAYBACK, and
     * onAdvertisementPrepared then returns to PLAYBACK. Any setControllerState call in between
     * replaces the remembered target.
     */
    protected void onAdvertisementStart() {
        int targetState = mCurrentControllerState;
        try {
            setControllerState(CONTROLLER_STATE_LOADING);
        } finally {
            // This sits in finally so the saved target is restored even if
            // onControllerStateChanged throws. setControllerState has just overwritten the target
            // with LOADING.
            this.mTargetControllerState = targetState;
        }
    }

    /**
     * Returns to the state remembered by onAdvertisementStart. With no advertisement pending, that
     * is simply the last state set.
     */
    protected void onAdvertisementPrepared() {
        setControllerState(mTargetControllerState);
    }

    protected void onAdvertisementStop() {
        setControllerState(mTargetControllerState);
    }

    protected void onConnectionChanged(MediaConnection connection, boolean enable) {
        onAdStitchingEnd();
    }

    protected void onAdStitchingStart(AdStitching adStitching) {
        mAdStitching = adStitching;
    }

    protected void onAdStitchingEnd() {
        mAdStitching = null;
    }

    /**
     * Opens the media at the given url
     *
     * @param redirectUrl the media url
     */
    public void openMedia(String redirectUrl) {
        // Builds a request from the url; like openMedia(MediaRequest), this does nothing when no
        // view is bound.
        openMedia(new MediaRequest(redirectUrl));
    }

    /**
     * Opens the media at the given url
     *
     * @param url the media url
     * @param type passed on to the media request
     */
    public void openMedia(String url, int type) {
        openMedia(new MediaRequest(url,type));
    }

    /**
     * Returns the closed caption configurator
     */
    public VideoClosedCaptionDrawer.CCConfigurator getClosedCaptionConfigurator() {
        return mVideoView != null ? mVideoView.getClosedCaptionConfigurator() : null;
    }

    public SubtitleCCConfigurator getSubtitleCCConfigurator() {
        return mVideoView != null ? mVideoView.getSubtitleCCConfigurator() : null;
    }

    public void setSupportScrolling(boolean supportScrolling) {
        if (mVideoView != null) {
            mVideoView.setSupportScrolling(supportScrolling);
        }
    }

    public void setFullScreenOrientation(int orientation) {
        if (mVideoView != null) {
            mVideoView.setFullScreenOrientation(orientation);
        }
    }

    public void setFullScreenOnLandscape(boolean fullScreenOnLandscape) {
        if (mVideoView != null) {
            mVideoView.setFullScreenOnLandscape(fullScreenOnLandscape);
        }
    }

    public void setFullScreenSystemUiSupported(boolean supported) {
        if (mVideoView != null) {
            mVideoView.setFullScreenSystemUiSupported(supported);
        }
    }

    public boolean isFullScreenSystemUiEnabled() {
        return mVideoView != null && mVideoView.isFullScreenSystemUiEnabled();
    }

    public final void setFullScreenSystemUiShown(boolean shown) {
        if (mVideoView != null) {
            mVideoView.setFullScreenSystemUiShown(shown);
        }
    }

    public final boolean isVideoViewAvailable() {
        return mVideoView != null;
    }

    public final VideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Always one of the CONTROLLER_STATE_ constants, starting at IDLE.
     */
    public final int getControllerState() {
        return mCurrentControllerState;
    }

    public final boolean isInPlaybackState() {
        return mCurrentControllerState == CONTROLLER_STATE_PLAYBACK;
    }

    public final boolean isInLoadingState() {
        return mCurrentControllerState == CONTROLLER_STATE_LOADING;
    }

    public final boolean isInErrorState() {
        return mCurrentControllerState == CONTROLLER_STATE_ERROR;
    }

    public final boolean isInIdleState() {
        return mCurrentControllerState == CONTROLLER_STATE_IDLE;
    }

    public final boolean isLandscape() {
        return mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Always records the target state, but updates the current state and calls
     * onControllerStateChanged only when the value differs. Setting the same state twice fires no
     * hook. The target is what onAdvertisementPrepared and onAdvertisementStop restore.
     */
    protected final void setControllerState(int controllerState) {
        this.mTargetControllerState = controllerState;

        if (mCurrentControllerState != controllerState) {
            mCurrentControllerState = controllerState;
            onControllerStateChanged(controllerState);
        }
    }

    /**
     * Does nothing when no view is bound, as does hideFromVideoView.
     */
    protected final void showFromVideoView() {
        if (mVideoView != null) {
            mVideoView.showVideoController();
        }
    }

    protected final void hideFromVideoView() {
        if (mVideoView != null) {
            mVideoView.hideVideoController();
        }
    }

    /**
     * Listeners set here are called by MediaEventsListener after the controller's hook. While a
     * view is bound, its listener slots are occupied by MediaEventsListener.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        this.mOnPreparedListener = l;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener l) {
        this.mOnID3DataStreamUpdateListener = l;
    }

    @Override
    public void setOnCuePointEventListener(OnCuePointEventListener l) {
        this.mOnCuePointEventListener = l;
    }

    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener l) {
        this.mOnCodecInformationReadyListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        this.mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        this.mOnErrorListener = l;
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener l) {
        this.mOnRequestRestartListener = l;
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener l) {
        this.mOnFullScreenChangedListener = l;
    }

    @Override
    public void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener l) {
        this.mOnAdStitcherUpdateListener = l;
    }

    public void setOnHorizontallyScrollListener(OnHorizontallyScrollListener l) {
        this.mOnHorizontallyScrollListener = l;
    }

    public OnHorizontallyScrollListener getOnHorizontallyScrollListener() {
        return mOnHorizontallyScrollListener;
    }

    /**
     * Register a standard callback to be invoked when media events happen.
     *
     * @param cb the callback that will receive notifications
     */
    public void setCallback(Callback cb) {
        // mCallback is the one wrapper installed on each bound video view, so the callback can be
        // set before or after binding.
        mCallback.setCallback(cb);
    }

    /**
     * @return the watched time
     */
    public long getWatchedTime() {
        return mWatchedTimeHelper.getWatchedTime();
    }

    /**
     * The same MediaEventsListener fills every slot, and a null listener clears them all.
     * OnHorizontallyScrollListener is not among them; it is only held by this controller.
     */
    private static void bindListener(MediaControl mediaControl, MediaEventsListener listener) {
        mediaControl.setOnPreparedListener(listener);
        mediaControl.setOnID3DataStreamUpdateListener(listener);
        mediaControl.setOnCodecInformationReadyListener(listener);
        mediaControl.setOnCompletionListener(listener);
        mediaControl.setOnErrorListener(listener);
        mediaControl.setOnRequestRestartListener(listener);
        mediaControl.setOnFullScreenChangedListener(listener);
        mediaControl.setOnCuePointEventListener(listener);
        mediaControl.setOnAdStitcherUpdateListener(listener);
    }

    public long getUpdatePositionInterval() {
        return mUpdatePositionInterval;
    }

    /**
     * Re-registers the shared position listener on the bound view with the new interval. When no
     * view is bound, the value is only stored and applies at the next bind.
     */
    public void setUpdatePositionInterval(int intervalMillis) {
        this.mUpdatePositionInterval = intervalMillis;
        addOnPositionUpdateListener(mOnPositionUpdateListener, mUpdatePositionInterval);
    }

    public void addOnPositionUpdateListener(OnPositionUpdateListener listener) {
        if (mVideoView != null) {
            mVideoView.addOnPositionUpdateListener(listener);
        }
    }

    public void addOnPositionUpdateListener(OnPositionUpdateListener listener, long intervalMillis) {
        if (mVideoView != null) {
            mVideoView.addOnPositionUpdateListener(listener, intervalMillis);
        }
    }

    public void removeOnPositionUpdateListener(OnPositionUpdateListener listener) {
        if (mVideoView != null) {
            mVideoView.removeOnPositionUpdateListener(listener);
        }
    }

    public void setMediaConnection(MediaConnection mediaConnection) {
        if (mVideoView != null) {
            mVideoView.setMediaConnection(mediaConnection);
        }
    }

    public boolean isMediaConnectionEnabled() {
        return mVideoView != null && mVideoView.isMediaConnectionEnabled();
    }

    public MediaConnection getMediaConnection() {
        return mVideoView != null ? mVideoView.getMediaConnection() : null;
    }

    public boolean checkExtraFeatures(int features) {
        return mVideoView != null && mVideoView.checkExtraFeatures(features);
    }

    /**
     * Set advertisement mode
     *
     * @param adMode the advertisement mode
     */
    public void setAdvertisementMode(int adMode) {
        if (mVideoView != null) {
            mVideoView.setAdvertisementMode(adMode);
        }
    }

    /**
     * Queries the bound video view.
     *
     * @return true if the advertisement has completed, false otherwise or if no video view is bound
     */
    public boolean isAdvertisementCompleted() {
        return mVideoView != null && mVideoView.isAdvertisementCompleted();
    }

    /**
     * Returns the advertisement
     *
     * @see #setAdvertisement(MediaAdvertisement)
     */
    public MediaAdvertisement getAdvertisement() {
        return mVideoView != null ? mVideoView.getAdvertisement() : null;
    }

    /**
     * Sets the advertisement on the bound video view.
     *
     * @param advertisement the advertisement
     * @see #getAdvertisement()
     */
    public void setAdvertisement(MediaAdvertisement advertisement) {
        if (mVideoView != null) {
            mVideoView.setAdvertisement(advertisement);
        }
    }

    /**
     * Opens the advertisement on the bound video view.
     *
     * @return always false
     */
    public boolean openAdvertisement(Runnable originRunnable) {
        if (mVideoView != null) {
            mVideoView.openAdvertisement(originRunnable);
        }
        return false;
    }

    public void resumeAdvertisement() {
        if (mVideoView != null) {
            mVideoView.resumeAdvertisement();
        }
    }

    public void pauseAdvertisement() {
        if (mVideoView != null) {
            mVideoView.pauseAdvertisement();
        }
    }

    public void setMediaAnalytics(MediaAnalytics mediaAnalytics) {
        if (mVideoView != null) {
            mVideoView.setMediaAnalytics(mediaAnalytics);
        }
    }

    public List<DataType.IdThumbnail> getThumbnails() {
        return mVideoView != null ? mVideoView.getThumbnails() : null;
    }

    protected void onCodecInformationReady(Map<String, String> codecInformation) {

    }

    protected void onPositionUpdate(long currentPosition) {

    }

    protected void onSeek(long currentPosition) {

    }

    protected void onSeekLive() {

    }

    /**
     * Called when {@link #isFullScreen()} changes
     *
     * @param inFullScreen the current full screen status
     */
    protected void onFullScreenChanged(boolean inFullScreen) {

    }

    protected void onScreenOrientationChanged(boolean landscape) {

    }

    protected void onFullScreenSystemUiEnabled() {

    }

    protected void onFullScreenSystemUiDisabled() {

    }

    protected void onFullScreenSystemUiShown() {

    }

    protected void onFullScreenSystemUiHidden() {

    }

    protected void onConnectionStatusUpdated() {

    }

    /**
     * called when closed captions are detected
     */
    protected void onClosedCaptionDetected(int times) {

    }

    /**
     * called when closed caption's Track are changed
     *
     * @param index the index of closed caption
     */
    protected void onClosedCaptionSwitched(int index) {

    }

    /**
     * called when thumbnails are loaded
     *
     * @param thumbnails the loaded thumbnails
     */
    protected void onThumbnailLoaded(List<DataType.IdThumbnail> thumbnails) {

    }


    /**
     * called when bitrates are loaded
     *
     * @param bitrates the loaded bitrates
     */
    protected void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int currentIndex) {

    }

    /**
     * called when the bitrate is switched
     *
     * @param bitrate the bitrate in use
     */
    protected void onBitrateSwitched(DataType.IdBitrate bitrate) {

    }

    /**
     * called when audio's Track are loaded
     *
     * @param languages the loaded audio streams
     */
    protected void onAudioStreamLoaded(List<DataType.IdLanguage> languages, int currentIndex) {

    }

    /**
     * called when audio's Track are switched
     *
     * @param language the audio stream in use
     */
    protected void onAudioStreamSwitched(DataType.IdLanguage language) {

    }

    /**
     * called when subtitles are loaded
     *
     * @param languages the loaded subtitles
     */
    protected void onSubtitleLoaded(List<DataType.IdLanguage> languages, int currentIndex) {

    }

    /**
     * called when the subtitle is switched
     *
     * @param language the subtitle in use
     */
    protected void onSubtitleSwitched(DataType.IdLanguage language) {

    }

    /**
     * @param inDubugMode the current debug mode
     */
    protected void onDebugModeChanged(boolean inDubugMode) {

    }

    /**
     * @param loading status
     */
    protected void onBufferStateChanged(boolean loading) {

    }

    protected void onID3DataStreamUpdate(long timestamp, long currentTime, byte[] data, int size) {

    }

    /**
     * @param controllerState This can either be {@link #CONTROLLER_STATE_IDLE},
     *                        {@link #CONTROLLER_STATE_LOADING},
     *                        {@link #CONTROLLER_STATE_ERROR}, {@link #CONTROLLER_STATE_PLAYBACK}.
     * @see #isInPlaybackState()
     * @see #isInLoadingState()
     * @see #isInErrorState()
     * @see #isInIdleState()
     */
    protected void onControllerStateChanged(int controllerState) {

    }

    protected void onResume() {

    }

    protected void onPause() {

    }

    /**
     * A interface, to the purpose of flexible UI designing.
     * This interface is used for issuing visibility request, implicitly.
     */
    public interface VisibleDecider {
        void setRequestedVisible(boolean visible);
    }

    /**
     * A interface, to the purpose of flexible UI designing.
     * This interface is used for issuing checking request, implicitly.
     */
    public interface CheckedDecider {
        void setDecidedChecked(boolean checked);
    }

    /**
     * A interface, to the purpose of flexible UI designing.
     * This interface is used for issuing enabling/disabling request, implicitly.
     */
    public interface EnabledDecider {
        void setDecidedEnabled(boolean enabled);
    }

    /**
     * A interface, to the purpose of flexible UI designing.
     * This interface is used for issuing text setting request, implicitly.
     */
    public interface TextDecider {
        void setDecidedText(CharSequence text);
    }

    public static interface DebugRender {
        void setDebugInformation(String textCC);
    }


    public static class SeekState {

        public SeekStateProvider provider;
        public boolean seekable;
        public boolean dragging;
        public boolean completed;
        public boolean reachedEnd;
        public boolean live;
        public long position;
        public long duration;
        public long seekStart;
        public long seekEnd;
        public long bufferedPosition;
        public long lastPosition;
        public long targetPosition;
        public float percent;
        public float speed;

        public CharSequence positionText;
        public CharSequence durationText;
        public CharSequence hintText;
    }

    public interface MediaTimeFormat {
        CharSequence getName();

        CharSequence formatTime(long position, boolean forced);

        CharSequence formatDuration(long duration, boolean forced);
    }

    public interface SeekStateObserver {
        void onSeekStateUpdate(SeekState state);
    }

    public interface SeekStateProvider {
        long getSeekPosition();

        float getPercent();

        void setOnSeekStateChangeListener(OnSeekStateChangeListener l);

        public static interface OnSeekStateChangeListener {
            void onSeekStateChanged(SeekStateProvider provider, int state);
        }
    }

    public interface Selector {

        void setOnSelectorChangeListener(OnSelectorChangeListener l);

        void dismiss();

        public static interface OnSelectorChangeListener {
            void onStartSelecting(Selector selector);

            void onFinishSelecting(Selector selector);
        }
    }

    public interface ThumbnailSelector {

        void setThumbnails(List<DataType.IdThumbnail> thumbnails, String multiCDNBytesInfo, OnThumbnailInfoListener l);

        public static interface OnThumbnailInfoListener {
            DataType.MetaDataInfo getMetaDataInfo(int timePosition, long seekPosition);
        }

        void reset();
    }

    public interface BitrateSelector extends Selector {

        /**
         * Interface fields are implicitly public static final, so this is one shared constant.
         */
        static DataType.IdBitrate defaultBitrate = NO_BITRATE;

        void setBitrates(List<DataType.IdBitrate> bitrates, int currentBitrateIndex);

        public static interface OnBitrateChangeListener {
            void onBitrateSelected(DataType.IdBitrate bitrate);
        }

        public static interface BitrateFilter {
            boolean accept(DataType.IdBitrate bitrate);
        }

        void setOnBitrateChangeListener(OnBitrateChangeListener l);

        void setBitrateFilter(BitrateFilter filter);

        void setBitrate(int bitrateIndex);
    }

    public interface ClosedCaptionSelector extends Selector {

        void addClosedCaption(int closedCaptionCount);

        public static interface OnClosedCaptionChangeListener {
            void onClosedCaptionSelected(int closedCaptionIndex);
        }

        void setOnClosedCaptionChangeListener(OnClosedCaptionChangeListener onClosedCaptionChangeListener);

        void selectClosedCaption(int currentClosedCaption);
    }

    public interface AudioStreamSelector extends Selector {
        public static interface OnAudioStreamChangeListener {
            void onAudioStreamSelected(DataType.IdLanguage idAudioStream);
        }

        void setAudioStreams(List<DataType.IdLanguage> audioStreams, int currentAudioStream);

        void setOnAudioStreamChangeListener(OnAudioStreamChangeListener l);

    }

    public interface SubtitleSelector extends Selector {

        public static interface OnSubtitleChangeListener {
            void onSubtitleSelected(DataType.IdLanguage subtitle);
        }

        void setSubtitles(List<DataType.IdLanguage> subtitles, int currentSubtitle);

        void setOnSubtitleChangeListener(OnSubtitleChangeListener l);

    }

    public static interface OnHorizontallyScrollListener {
        boolean onScroll(int distanceX, int distanceY, int direction);
    }

    public interface ControlBar extends VisibleDecider {
        public boolean isAvailable();

        void setSupported(boolean supported);

        void show(boolean animated);

        void hide(boolean animated);
    }

    /**
     * Tracks two separate things: whether the bar may appear (supported and requested) and whether
     * it has been shown or hidden. Until the first show or hide, the bar is initial and
     * availability changes are not applied.
     */
    static public abstract class VirtualControlBar implements ControlBar {

        private boolean requestedVisible;
        private boolean supported;
        private boolean visible;
        private boolean showing;

        private boolean initial = true;

        /**
         * Starts supported and requested. initial is still true, so no hook runs here.
         */
        public VirtualControlBar() {
            updateState(true, true);
        }

        @Override
        public boolean isAvailable() {
            return supported && requestedVisible;
        }

        /**
         * No-op when the value is unchanged, as in setRequestedVisible.
         */
        @Override
        public void setSupported(boolean supported) {
            if (this.supported != supported) {
                updateState(supported, this.requestedVisible);
            }
        }

        @Override
        public void setRequestedVisible(boolean requested) {
            if (this.requestedVisible != requested) {
                updateState(this.supported, requested);
            }
        }

        /**
         * animated is kept so applyVisibility can replay the same animation later. The call marks
         * the bar visible even when it is unavailable. onShow then waits until availability
         * returns.
         */
        @Override
        public void show(boolean animated) {
            this.showing = animated;
            if (initial || !visible) {
                initial = false;
                visible = true;

                if (isAvailable()) {
                    onShow(animated);
                }
            }
        }

        @Override
        public void hide(boolean animated) {
            // Unlike show, onHide is called even when the bar is unavailable. The first hide, made
            // while the bar is still initial, is never animated.
            boolean wasInitial = initial;
            if (wasInitial || visible) {
                initial = false;
                visible = false;
                // the very first hide is never animated
                onHide(animated && !wasInitial);
            }
        }

        /**
         * Example: after show(true), setSupported(false) calls onHide(false) at once.
         * setSupported(true) then calls onShow(true) again, because the bar is still visible and
         * the last show was animated. A bar hidden by hide() stays hidden when it becomes
         * available again.
         */
        protected void applyVisibility(boolean available) {
            if (available) {
                if (visible) {
                    onShow(showing);
                }
            } else {
                onHide(false);
            }
        }

        /**
         * Availability is compared before and after the update. Changing supported or requested
         * without changing supported && requested runs no hook.
         */
        private void updateState(boolean supported, boolean requested) {
            boolean oldAvailable = isAvailable();
            this.supported = supported;
            this.requestedVisible = requested;
            boolean nowAvailable = isAvailable();

            if (nowAvailable != oldAvailable && !initial) {
                applyVisibility(nowAvailable);
            }
        }

        protected void onShow(boolean animated) {

        }

        protected void onHide(boolean animated) {

        }
    }

    /**
     * Both hooks are empty, so this bar only tracks show, hide and availability state.
     */
    public static class FullScreenSystemUiControlBar extends VirtualControlBar {
        private final VideoController controller;

        public FullScreenSystemUiControlBar(VideoController controller) {
            this.controller = controller;
        }

        @Override
        public void onShow(boolean animated) {
        }

        @Override
        public void onHide(boolean animated) {
        }
    }

    /**
     * Single receiver for the bound view's events. Each method runs the controller's own hook
     * first, then forwards to the listener set on this controller, if any.
     */
    private class MediaEventsListener implements
            OnPreparedListener,
            OnID3DataStreamUpdateListener,
            OnCodecInformationReadyListener,
            OnCompletionListener,
            OnErrorListener,
            OnRequestRestartListener,
            OnFullScreenChangedListener,
            OnCuePointEventListener,
            OnAdStitcherUpdateListener {

        /**
         * onPrepared moves the state to PLAYBACK before the external listener runs, so that
         * listener already sees isInPlaybackState() return true. The watched-time helper is reset
         * on every preparation.
         */
        @Override
        public void onPrepared() {
            VideoController.this.onPrepared();
            mWatchedTimeHelper.reset();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        }

        @Override
        public void onID3DataUpdate(long timestamp, long currentTime, byte[] data, int size) {
            VideoController.this.onID3DataStreamUpdate(timestamp, currentTime, data, size);
            if (mOnID3DataStreamUpdateListener != null) {
                mOnID3DataStreamUpdateListener.onID3DataUpdate(timestamp, currentTime, data, size);
            }
        }

        @Override
        public void onCodecInformationReady(Map<String, String> codecInformationMap) {
            VideoController.this.onCodecInformationReady(codecInformationMap);
            if (mOnCodecInformationReadyListener != null) {
                mOnCodecInformationReadyListener.onCodecInformationReady(codecInformationMap);
            }
        }

        /**
         * The state goes to IDLE and watched time is paused before the external listener is told.
         */
        @Override
        public void onCompletion() {
            VideoController.this.onCompletion();
            mWatchedTimeHelper.pause();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }

        @Override
        public void onError(MediaError error) {
            VideoController.this.onError(error);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(error);
            }
        }

        /**
         * Without a listener, the restart request is declined by returning false.
         */
        @Override
        public boolean onRequestRestart(Long milliseconds) {
            if (mOnRequestRestartListener != null) {
                return mOnRequestRestartListener.onRequestRestart(milliseconds);
            }
            return false;
        }

        @Override
        public void onFullScreenModeChanged(boolean fullScreen) {
            VideoController.this.onFullScreenChanged(fullScreen);
            if (mOnFullScreenChangedListener != null) {
                mOnFullScreenChangedListener.onFullScreenModeChanged(fullScreen);
            }
        }

        @Override
        public void onCuePointReached() {
            if (mOnCuePointEventListener != null) {
                mOnCuePointEventListener.onCuePointReached();
            }
        }

        @Override
        public void onCuePointExited() {
            if (mOnCuePointEventListener != null) {
                mOnCuePointEventListener.onCuePointExited();
            }
        }

        /**
         * onAdStitchingStart replaces any AdStitching already held.
         */
        @Override
        public void onAdStitcherUpdate(AdStitching adStitching) {
            VideoController.this.onAdStitchingStart(adStitching);
            if (mOnAdStitcherUpdateListener != null) {
                mOnAdStitcherUpdateListener.onAdStitcherUpdate(adStitching);
            }
        }

        @Override
        public void onAdStitcherReset() {
            VideoController.this.onAdStitchingEnd();
            if (mOnAdStitcherUpdateListener != null) {
                mOnAdStitcherUpdateListener.onAdStitcherReset();
            }
        }
    }

    /**
     * True only when the configurator enables ad stitching and an AdStitching from
     * onAdStitcherUpdate is still held. Seek completion, error, reset, release, connection
     * changes, ad stitcher reset and unbinding all clear it.
     */
    public boolean isAdStitchingPlaying() {
        MediaConfigurator config = getConfigurator();
        return config != null && config.isAdStitching() && mAdStitching != null;
    }

    public void setAspectRatioMode(int aspectRatioMode) {
        if (mVideoView != null) {
            mVideoView.setAspectRatioMode(aspectRatioMode);
        }
    }

    public int getAspectRatioMode() {
        return mVideoView != null ? mVideoView.getAspectRatioMode() : 0;
    }

    /**
     * Depth-first search that includes root itself. Returns null when root is null or nothing
     * matches. The list is created only on the first match, so it is never empty.
     */
    public static final List<View> findViews(View root, int id) {
        if (root != null) {
            return findViews(root, id, null);
        }
        return null;
    }

    /**
     * result is threaded through the recursion so every match lands in one list, in pre-order.
     */
    private static List<View> findViews(View root, int id, List<View> result) {
        if (root.getId() == id) {
            if (result == null) {
                result = new ArrayList<View>();
            }
            result.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0, count = viewGroup.getChildCount(); i < count; ++i) {
                result = findViews(viewGroup.getChildAt(i), id, result);
            }
        }
        return result;
    }

    /**
     * Null-safe through setVisibility. A VisibleDecider decides its own visibility. For other
     * views, false means GONE, which also frees the layout space, not INVISIBLE.
     */
    public static final void setVisible(View view, boolean visible) {
        if (view instanceof VisibleDecider) {
            ((VisibleDecider) view).setRequestedVisible(visible);
        } else {
            setVisibility(view, visible ? View.VISIBLE : View.GONE);
        }
    }

    public static final void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Precedence is CheckedDecider, then Checkable, then drawable level: 1 for checked and 0 for
     * unchecked.
     */
    public static final void setChecked(View view, boolean checked) {
        if (view == null) {
            return;
        }
        if (view instanceof CheckedDecider) {
            ((CheckedDecider) view).setDecidedChecked(checked);
        } else if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            setDrawableLevel(view, checked);
        }
    }

    /**
     * An EnabledDecider replaces the normal setEnabled call entirely.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        if (view instanceof EnabledDecider) {
            ((EnabledDecider) view).setDecidedEnabled(enabled);
        } else {
            view.setEnabled(enabled);
        }
    }

    public static void setDrawableLevel(View view, boolean activated) {
        setDrawableLevel(view, activated ? 1 : 0);
    }

    /**
     * For an ImageView, the image drawable's level is set and its background is left alone. Other
     * views use their background. Views without a drawable are skipped. Drawable levels range from
     * 0 to 10000.
     */
    public static void setDrawableLevel(View view, int drawableLevel) {
        if (view == null) {
            return;
        }

        Drawable d = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        if (d != null) {
            d.setLevel(drawableLevel);
        }
    }

    /**
     * Views that are neither a TextDecider nor a TextView are ignored without error.
     */
    public static final void setText(View view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (view instanceof TextDecider) {
            ((TextDecider) view).setDecidedText(text);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
