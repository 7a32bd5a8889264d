/*
 * Hosts video playback inside a frame layout. A surface view, a closed-caption drawer and a
 * subtitle view are stacked as children, and a MediaPlayerManager created at construction does the
 * playback work. Most public methods forward straight to that manager. The manager reports back
 * through a wrapped callback (resolution, ads, retries) and a full-screen listener; these update a
 * shared VideoMeasure given to the surface and caption views, and refreshLayout then makes those
 * views remeasure. Attachment and visibility start and stop a screen-state receiver and a rotation
 * observer. Rotation events switch full screen and aspect mode, and screen state feeds into
 * whether playback may proceed.
 */
package com.garlavo.media.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.FullScreenManager;
import com.garlavo.media.control.assist.ScreenRotationManager;
import com.garlavo.media.control.assist.ScreenStateManager;
import com.garlavo.media.control.compat.SurfaceCompat;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.SubtitleRenderView;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoView extends FrameLayout implements MediaControl {

    public static final String TAG = "VideoView";

    /**
     * Aspect modes kept in VideoMeasure: FIT keeps the whole frame inside the offered bounds,
     * while FILL scales to cover them and takes effect only while full screen.
     */
    public static final int ASPECTRATIO_SCALE_ASPECT_FIT = 0;
    public static final int ASPECTRATIO_SCALE_ASPECT_FILL = 1;

    /**
     * Sentinels. setupSurfaceView leaves the type at -1 for unrecognised player types so no
     * surface is built, and createSurfaceView skips setFormat when the format is still -3.
     */
    private static final int SURFACE_TYPE_NONE = -1;
    private static final int SURFACE_FORMAT_NONE = -3;

    private static final int WAITING_SCREEN_ROTATION_NONE = 0;
    private static final int WAITING_SCREEN_ROTATION_LANDSCAPE = 1;
    private static final int WAITING_SCREEN_ROTATION_PORTRAIT = 2;

    public class Code {

    }

    public interface FullScreenSystemUiCallbacks {

        void onFullScreenEntered();

        void onFullScreenExited();

        void onSystemUiShown();

        void onSystemUiHidden();
    }

    /**
     * Applied through setSecure only on API 17 and later, and only when createSurfaceView builds a
     * surface, so changing it affects the next surface, not the current one.
     */
    private boolean mSurfaceViewSecure = true;
    /**
     * Passed to the VideoSurfaceView constructor each time a surface is created.
     */
    private boolean mSurfaceViewRequestFocus = true;
    private VideoSurfaceView mVideoSurfaceView;
    private VideoClosedCaptionDrawer mVideoClosedCaptionDrawer;
    private SubtitleRenderView mSubtitleRenderView;
    private SubtitleCCConfigurator mSubtitleCCConfigurator;
    /**
     * Read when the media callback rebuilds the surface; setting it alone does not change a
     * surface that already exists.
     */
    private boolean mZorderMediaOverlay;
    /**
     * Kept so that every newly created surface gets the same transparent-region setting as the
     * current one.
     */
    private boolean mSupportScrolling;
    private boolean mSupportVerticalFullscreen;
    /**
     * Three states: null means onScreenRotationChanged follows the system auto-rotate setting,
     * while true or false overrides it.
     */
    private Boolean mFullScreenOnLandscape;
    private VideoController mVideoController;
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * Combined with isShown() in updateRotationObserver to decide whether rotation tracking runs.
     */
    private boolean mAttached;
    /**
     * Stops the screen-state receiver from being registered twice over repeated attaches, and from
     * being unregistered when it was never registered.
     */
    private boolean mScreenStateReceiverRegistered;
    private boolean mScreenOn;
    private RotationObserver mScreenRotationObserver;
    private AdvertisementController mAdvertisementController;
    private MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener;
    /**
     * Tracks screen on/off and recomputes playWhenReady at once, so playback halts when the screen
     * turns off unless a remote connection or background playback allows it.
     */
    private final ScreenStateManager.ScreenStateReceiver mScreenStateReceiver = new ScreenStateManager.ScreenStateReceiver() {
        @Override
        public void onScreenStateChanged(boolean activated) {
            mScreenOn = activated;
            innerSetMediaEnabled();
        }
    };

    /**
     * Only the caller's wish from setMediaEnabled; the effective state also needs screen on, a
     * remote connection or background playback (see innerSetMediaEnabled).
     */
    private boolean mRequestedMediaEnabled = true;

    /**
     * One measurement state shared with the surface view and caption drawer; callbacks change its
     * inputs and refreshLayout makes those views remeasure against it.
     */
    private VideoMeasure mVideoMeasure;
    /**
     * When true, full screen in portrait with vertical full-screen support picks FILL instead of
     * FIT in resetAspectRatioMode.
     */
    private boolean mVerticalFullscreenDefaultFill;
    /**
     * Insertion order fixes the notification order, and adding the same callbacks object twice
     * keeps a single entry.
     */
    private final Set<FullScreenSystemUiCallbacks> mFullScreenSystemUiCallbacks = new LinkedHashSet<>();

    /**
     * Each hook runs the base behaviour first, then notifies every registered callbacks object in
     * registration order.
     */
    private final FullScreenManager mFullScreenManager = new FullScreenManager(this) {
        @Override
        protected void onFullScreenStart() {
            super.onFullScreenStart();
            for (FullScreenSystemUiCallbacks callbacks : mFullScreenSystemUiCallbacks) {
                callbacks.onFullScreenEntered();
            }
        }

        @Override
        protected void onFullScreenStop() {
            super.onFullScreenStop();
            for (FullScreenSystemUiCallbacks callbacks : mFullScreenSystemUiCallbacks) {
                callbacks.onFullScreenExited();
            }
        }

        @Override
        protected void onSystemUiVisible() {
            super.onSystemUiVisible();
            for (FullScreenSystemUiCallbacks callbacks : mFullScreenSystemUiCallbacks) {
                callbacks.onSystemUiShown();
            }
        }

        @Override
        protected void onSystemUiHidden() {
            super.onSystemUiHidden();
            for (FullScreenSystemUiCallbacks callbacks : mFullScreenSystemUiCallbacks) {
                callbacks.onSystemUiHidden();
            }
        }
    };

    /**
     * Pans the surface sideways when a filled video is wider than the screen. It reports false
     * (not handled) when there is no surface, when the right edge is already inside the screen and
     * the drag is leftward, when the left edge is at or right of 0 and the drag is rightward, or
     * when not in portrait full-screen FILL mode.
     */
    private final VideoController.OnHorizontallyScrollListener mOnHorizontallyScrollListener = new VideoController.OnHorizontallyScrollListener() {
        @Override
        public boolean onScroll(int screen, int distance, int velocity) {
            VideoSurfaceView surface = getVideoSurfaceView();
            if (surface == null) {
                return false;
            }
            if (surface.getWidth()+surface.getX() < getResources().getDisplayMetrics().widthPixels && distance<0){
                return false;
            }
            if (surface.getX() >= 0 && distance > 0){
                return false;
            }

            // Clamps the pan so no edge uncovers background. With screen 1080, surface width 3413
            // at x -1000 and distance -2500, the right edge would land at -87, so translation
            // drops by 3413-1000-1080=1333, leaving x -2333 and the right edge exactly at 1080.
            if (surface != null && isAspectRatioModePortraitFullscreen()) {
                if (surface.getWidth() + surface.getX() + distance < getResources().getDisplayMetrics().widthPixels) {
                    surface.setTranslationX(surface.getTranslationX() - (surface.getWidth() + surface.getX() - getResources().getDisplayMetrics().widthPixels));
                } else if (surface.getX() + distance > 0) {
                    surface.setTranslationX(surface.getTranslationX() - surface.getX());
                } else {
                    surface.setTranslationX(surface.getTranslationX() + distance);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    // 1 is portrait, 3 is landscape
    private int mScreenRotation = 1;

    public VideoView(Context context) {
        super(context);
        initialize(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Order matters: VideoMeasure must exist before the caption drawer, which receives it, and the
     * manager must exist before the renderers are handed to it. Captions go in at index 0 and
     * subtitles at index 1; a surface added later at index 0 pushes both above the video.
     */
    private void initialize(Context context) {
        // Prepares the screen-state singleton that onAttachedToWindow later reads through
        // getInstance.
        ScreenStateManager.initialize(context);

        mVideoMeasure = new VideoMeasure();

        mMediaPlayerManager = MediaPlayerManager.createVideoManager(context);
        bindListener(mMediaPlayerManager, new MediaEventsListener());
        mMediaPlayerManager.setCallback(mMediaCallback);

        // Falls back to black whenever no background is set or the view is not opaque, so areas
        // around a fitted video show black.
        if (getBackground() == null || !isOpaque()) {
            setBackgroundColor(Color.BLACK);
        }

        mVideoClosedCaptionDrawer = createClosedCaption(context, 0);
        mMediaPlayerManager.setClosedCaptionRender(mVideoClosedCaptionDrawer.getRender());
        mSubtitleRenderView = createSubtitle(context, 1);
        mMediaPlayerManager.setSubtitleRender(mSubtitleRenderView);
    }

    /**
     * Dereferences mVideoController, so it is reached only through the scroll listener, which
     * onSetSupportVerticalFullscreen installs on an existing controller. Rotation 1 is portrait.
     */
    private boolean isAspectRatioModePortraitFullscreen() {
        return this.isFullScreen()
                && mScreenRotation == 1
                && mVideoController.getAspectRatioMode() == ASPECTRATIO_SCALE_ASPECT_FILL;
    }

    /**
     * Children such as controllers and advertisements, whether inflated or added in code, are
     * routed to their setters, and a second one of the same kind throws IllegalStateException.
     * Those setters call super.addView so they do not loop back here; any other child is added
     * normally.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof VideoController) {
            if (mVideoController != null) {
                throw new IllegalStateException("Controller is already set.");
            }
            setVideoController((VideoController) child);
            return;
        } else if (child instanceof MediaAdvertisement) {
            if (getAdvertisement() != null) {
                throw new IllegalStateException("Advertisement is already set.");
            }
            setAdvertisement((MediaAdvertisement) child);
            return;
        } else if (child instanceof AdvertisementController) {
            if (mAdvertisementController != null) {
                throw new IllegalStateException("AD Controller is already set.");
            }
            setAdvertisementController((AdvertisementController) child);
            return;
        }

        super.addView(child, index, params);
    }

    /**
     * Returns true whatever the base class decided, so touches on this view are consumed and never
     * reach views behind it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Seeds mScreenOn from the current screen state before registering, so playWhenReady is right
     * even before the first state change arrives.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mAttached = true;

        getParent();
        ScreenStateManager manager = ScreenStateManager.getInstance();
        mScreenOn = manager.isActive(true);
        innerSetMediaEnabled();
        if (!mScreenStateReceiverRegistered) {
            manager.registerReceiver(mScreenStateReceiver);
            mScreenStateReceiverRegistered = true;
        }

        updateRotationObserver();
    }

    /**
     * mAttached is cleared before updateRotationObserver runs so that it sees the view as detached
     * and disables the observer.
     */
    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;

        super.onDetachedFromWindow();
        if (mScreenStateReceiverRegistered) {
            ScreenStateManager.getInstance().unregisterReceiver(mScreenStateReceiver);
            mScreenStateReceiverRegistered = false;
        }

        updateRotationObserver();
    }

    /**
     * Visibility changes of this view or an ancestor alter isShown(), so rotation tracking is
     * re-evaluated here.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        updateRotationObserver();
    }

    /**
     * Lets the full-screen manager re-apply its system UI state whenever window focus is gained or
     * lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        mFullScreenManager.refreshSystemUi(hasWindowFocus);
    }

    public void setConfigurator(MediaConfigurator configurator) {
        mMediaPlayerManager.setConfigurator(configurator);
    }

    @Override
    public MediaConfigurator getConfigurator() {
        return mMediaPlayerManager.getConfigurator();
    }

    public void setMediaStrategy(MediaStrategy strategy) {
        mMediaPlayerManager.setStrategy(strategy);
    }

    public MediaStrategy getMediaStrategy() {
        return mMediaPlayerManager.getStrategy();
    }

    public int getCurrentDecoder() {
        return mMediaPlayerManager.getDecoderType();
    }

    public NeuPlayer getRawPlayer() {
        return mMediaPlayerManager.getPlayer();
    }

    public boolean isMediaEnabled() {
        return mMediaPlayerManager.isPlaybackEnabled();
    }

    /**
     * Records the request, then recomputes the effective playWhenReady from it plus screen and
     * connection state.
     */
    public void setMediaEnabled(boolean enabled) {
        mRequestedMediaEnabled = enabled;
        innerSetMediaEnabled();
    }

    public void setRequestHeaders(final Map<String, String> headers) {
        mMediaPlayerManager.setHeaders(headers);
    }

    public void setRequestTimeout(final int connectTimeout, final int readTimeout, final int writeTimeout){
        mMediaPlayerManager.setHttpTimeouts(connectTimeout, readTimeout, writeTimeout);
    }

    public void setKeyRedirect(String pattern, String replacement) {
        mMediaPlayerManager.setKeyRedirect(pattern, replacement);
    }

    public void setKeyRedirect(String pattern, byte[] replacement) {
        mMediaPlayerManager.setKeyRedirectData(pattern, replacement);
    }

    public void openMedia(MediaRequest request) {
        mMediaPlayerManager.open(request);
    }

    public void restartMedia() {
        mMediaPlayerManager.reload();
    }

    public void resumeMedia() {
        mMediaPlayerManager.play();
    }

    public void pauseMedia() {
        mMediaPlayerManager.pause();
    }

    @Override
    public void releaseMedia() {
        mMediaPlayerManager.releaseMedia();
    }

    public void seekTo(long msec) {
        mMediaPlayerManager.seekTo(msec);
    }

    public void toLive() {
        mMediaPlayerManager.goLive();
    }

    public void mute(boolean mute) {
        mMediaPlayerManager.setMuted(mute);
    }

    public boolean isMute() {
        return mMediaPlayerManager.isMuted();

    }

    public boolean isPlaying() {
        return mMediaPlayerManager.isPlaying();
    }

    public boolean isBuffering() {
        return mMediaPlayerManager.isBufferingNow();
    }

    public boolean isCompleted() {
        return mMediaPlayerManager.isCompleted();
    }

    @Override
    public boolean isLive() {
        return mMediaPlayerManager.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mMediaPlayerManager.getMediaRequest();
    }

    public int getDataSourceType() {
        return mMediaPlayerManager.getStreamType();
    }

    public int getSuggestedDataSourceType() {
        return mMediaPlayerManager.getRequestMode();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayerManager.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mMediaPlayerManager.getDuration();
    }

    public DataType.SeekRange getSeekRange() {
        return mMediaPlayerManager.getSeekRange();
    }

    @Override
    public int getDropFrameCount() {
        return mMediaPlayerManager.getDropFrameCount();
    }

    public long getBytesLoaded() {
        return mMediaPlayerManager.getBytesLoaded();
    }

    public MultiCDNBytes[] getMultiCDNBytes() {
        return mMediaPlayerManager.getMultiCDNBytes();
    }

    @Override
    public String getMultiCDNBytesString() {
        return mMediaPlayerManager.getMultiCDNBytesString();
    }

    @Override
    public MediaError getLastError() {
        return mMediaPlayerManager.getLastError();
    }

    @Override
    public Map<String, String> getCodecInformation() {
        return mMediaPlayerManager.getCodecInformation();
    }

    @Deprecated
    public void setRestartConditions(final int mask) {
        mMediaPlayerManager.setBandwidthLimit(mask);
    }

    public boolean isMbr() {
        return mMediaPlayerManager.hasMultipleBitrates();
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return mMediaPlayerManager.getBitrates();
    }

    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        return mMediaPlayerManager.getCurrentBitrate();
    }

    public void setDefaultBandwidth(final int bandwidth) {
        setDefaultBitrate(bandwidth);
    }

    public void setDefaultBitrate(final int bandwidth) {
        mMediaPlayerManager.setPreferredBitrate(bandwidth);
    }

    @Override
    public int getBandwidth() {
        return mMediaPlayerManager.getBandwidth();
    }

    public void setBandwidthRange(final int min, final int max) {
        mMediaPlayerManager.setBandwidthRange(min, max);
    }

    public void switchBitrate(final DataType.IdBitrate idBitrate) {
        mMediaPlayerManager.switchBitrate(idBitrate);
    }

    public boolean isMultiAudioStreams() {
        return mMediaPlayerManager.hasMultipleAudioLanguages();
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return mMediaPlayerManager.getAudioLanguages();
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        return mMediaPlayerManager.getCurrentAudioLanguage();
    }

    public void setDefaultLanguage(String language) {
        setDefaultLanguage(language, null);
    }

    public void setDefaultLanguage(String language, String label) {
        mMediaPlayerManager.setPreferredLanguage(language, label);
    }

    public void switchAudioStream(DataType.IdLanguage language) {
        mMediaPlayerManager.switchAudioTrack(language);
    }

    public List<DataType.IdLanguage> getSubtitles() {
        return mMediaPlayerManager.getSubtitleLanguages();
    }

    public DataType.IdLanguage getCurrentSubtitle() {
        return mMediaPlayerManager.getCurrentSubtitleLanguage();
    }

    public void switchSubtitle(DataType.IdLanguage language) {
        mMediaPlayerManager.switchSubtitleTrack(language);
    }

    public boolean isInDebugMode() {
        return mMediaPlayerManager.isInAdBreak();
    }

    public String getDebugInformation() {
        return mMediaPlayerManager.getPlayerInfoText();
    }

    public void switchDebugMode(boolean enable) {
        mMediaPlayerManager.setInAdBreak(enable);
    }

    public boolean hasClosedCaption() {
        return mMediaPlayerManager.hasClosedCaption();
    }

    public int getCurrentClosedCaption() {
        return mMediaPlayerManager.getClosedCaptionTrack();
    }

    public void setDefaultClosedCaption(int track) {
        mMediaPlayerManager.setClosedCaptionTrack(track);
    }

    public void switchClosedCaption(int track) {
        mMediaPlayerManager.selectClosedCaption(track);
    }

    @Override
    public boolean isFullScreen() {
        return mMediaPlayerManager.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        mMediaPlayerManager.setFullScreen(fullScreen);
    }

    @SuppressWarnings("deprecation")
    protected void onFullScreenChanged(boolean fullScreen) {
        // The measure's full-screen flag must be set before resetAspectRatioMode runs.
        // setAspectRatioMode checks that flag to decide whether a relayout is needed.
        mVideoMeasure.setFullScreen(fullScreen);
        mFullScreenManager.setFullScreen(fullScreen);

        resetAspectRatioMode();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayerManager.setScreenOnWhilePlaying(screenOn);
    }

    public int getVideoWidth() {
        return mMediaPlayerManager.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaPlayerManager.getVideoHeight();
    }

    public void setPlaybackSpeed(double speed) {
        mMediaPlayerManager.setPlaybackSpeed(speed);
    }

    public double getPlaybackSpeed() {
        return mMediaPlayerManager.getPlaybackSpeed();
    }

    public void setMediaDrmCallback(MediaDrmCallback callback) {
        mMediaPlayerManager.setDrmCallback(callback);
    }

    public void setSupportPlayInBackground(boolean backgroundPlayback) {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.setBackgroundPlayback(backgroundPlayback);
        }
    }

    public void setSupportPauseInBackground(boolean pause) {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.setPendingSurfaceResume(pause);
        }
    }

    /**
     * Reports false when no manager exists; the same value is passed to unbindSurface when the
     * surface is destroyed.
     */
    public boolean isSupportPauseInBackground() {
        return mMediaPlayerManager != null ? mMediaPlayerManager.isPendingSurfaceResume() : false;
    }

    /**
     * Acts only with vertical full-screen support. Outside full screen the mode is FIT; in
     * portrait (1) full screen it is FILL if the default-fill flag is set, else FIT; in any other
     * rotation FIT. It runs after each full-screen change and rotation event, so a mode chosen
     * earlier is replaced at those points.
     */
    private void resetAspectRatioMode() {
        if (!mSupportVerticalFullscreen) {
            return;
        }

        if (!isFullScreen()) {
            setAspectRatioMode(ASPECTRATIO_SCALE_ASPECT_FIT);
        } else {
            if (mScreenRotation == 1) {
                setAspectRatioMode(mVerticalFullscreenDefaultFill ? ASPECTRATIO_SCALE_ASPECT_FILL : ASPECTRATIO_SCALE_ASPECT_FIT);
            } else {
                setAspectRatioMode(ASPECTRATIO_SCALE_ASPECT_FIT);
            }
        }
    }

    /**
     * Switching to FIT first zeroes any pan left by the scroll listener. A relayout is requested
     * only when VideoMeasure reports a change, which never happens outside full screen.
     */
    public void setAspectRatioMode(int mode) {
        if (mode == ASPECTRATIO_SCALE_ASPECT_FIT) {
            if (getVideoSurfaceView() != null) {
                getVideoSurfaceView().setTranslationX(0);
            }
        }
        if (mVideoMeasure.setAspectRatioMode(mode)) {
            refreshLayout(false, true);
        }
    }

    public int getAspectRatioMode() {
        return mVideoMeasure.getAspectRatioMode();
    }

    public void openMedia(String mediaUrl) {
        openMedia(new MediaRequest(mediaUrl));
    }

    public void openMedia(String mediaUrl, int requestMode) {
        openMedia(new MediaRequest(mediaUrl, requestMode));
    }

    public VideoClosedCaptionDrawer.CCConfigurator getClosedCaptionConfigurator() {
        return mVideoClosedCaptionDrawer.getConfiguration();
    }

    /**
     * Built on first call and cached, so later calls return the same object; either configuration
     * passed in may be null when its renderer is absent.
     */
    public SubtitleCCConfigurator getSubtitleCCConfigurator() {
        if (mSubtitleCCConfigurator == null) {
            mSubtitleCCConfigurator = new SubtitleCCConfigurator(
                    mVideoClosedCaptionDrawer == null ? null : mVideoClosedCaptionDrawer.getConfiguration(),
                    mSubtitleRenderView == null ? null : mSubtitleRenderView.getConfiguration()
            );
        }

        return mSubtitleCCConfigurator;
    }

    /**
     * Applied to the current surface now; surfaces created later read the field in
     * createSurfaceView.
     */
    public void setSupportScrolling(boolean supported) {
        mSupportScrolling = supported;
        if (mVideoSurfaceView != null) {
            mVideoSurfaceView.setTransparentRegionEnabled(supported);
        }
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        mZorderMediaOverlay = overlay;
    }

    public boolean isZorderMediaOverlay() {
        return mZorderMediaOverlay;
    }

    public void setSurfaceViewSecure(final boolean secure) {
        mSurfaceViewSecure = secure;
    }

    public void setEnableHttpProxy(boolean enabled) {
        MediaLog.setVerbose(enabled);
    }

    public void setSurfaceViewRequestFocus(final boolean requestFocus) {
        mSurfaceViewRequestFocus = requestFocus;
    }

    /**
     * Unbinds the current surface from the player, stores the overlay flag and builds a surface
     * for the current decoder type; setupSurfaceView removes the old surface view before adding
     * the new one.
     */
    public void rebuildSurfaceView(boolean zOverlay) {
        this.mMediaPlayerManager.unbindSurface(true);
        setZOrderMediaOverlay(zOverlay);
        setupSurfaceView(this.getCurrentDecoder(), zOverlay);
    }

    public VideoSurfaceView getVideoSurfaceView() {
        return mVideoSurfaceView;
    }

    public void setCallback(Callback callback) {
        mMediaCallback.setCallback(callback);
    }

    public void setForceUseInsecureDecoder(boolean force) {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.setForceInsecureDecoder(force);
        }
    }

    /**
     * Does nothing for the same instance. The old controller is unbound and removed before the new
     * one is bound and added, so at most one controller is attached at a time; passing null just
     * removes the current one.
     */
    public void setVideoController(VideoController controller) {
        if (mVideoController == controller) {
            return;
        }

        VideoController oldController = mVideoController;
        mVideoController = controller;
        if (oldController != null) {
            oldController.onUnbindVideoView();
            detachVideoController(oldController);
        }
        if (controller != null) {
            controller.onBindVideoView(this);
            attachVideoController(controller);
        }
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    protected void showVideoController() {
        if (mVideoController != null) {
            mVideoController.setVisibility(VISIBLE);
        }
    }

    protected void hideVideoController() {
        if (mVideoController != null) {
            mVideoController.setVisibility(GONE);
        }
    }

    protected void detachVideoController(VideoController controller) {
        removeView(controller);
    }

    /**
     * Uses super.addView because the overridden addView would throw, mVideoController being
     * already set; index -1 puts the controller above the surface and caption layers.
     */
    protected void attachVideoController(VideoController controller) {
        LayoutParams params = generateLayoutParams();
        controller.setLayoutParams(params);
        super.addView(controller, -1, params);
    }

    /**
     * Also calls updateRotationObserver, which resets the stored rotation to portrait (1) until
     * the observer reports again.
     */
    public void setFullScreenOnLandscape(boolean state) {
        mFullScreenOnLandscape = state;
        updateRotationObserver();
    }

    public void setFullScreenOrientation(int orientation) {
        mFullScreenManager.setFullScreenOrientation(orientation);
    }

    public void setFullScreenSystemUiSupported(boolean supportImmersiveMode) {
        mFullScreenManager.setSystemUiSupport(supportImmersiveMode);
    }

    public boolean isFullScreenSystemUiEnabled() {
        return mFullScreenManager.isFullScreenActive();
    }

    public void setFullScreenSystemUiShown(boolean systemUiHidden) {
        mFullScreenManager.setSystemUiHidden(systemUiHidden);
    }

    /**
     * Null is ignored, and adding an object already registered leaves the set unchanged.
     */
    public void addFullScreenSystemUiCallbacks(FullScreenSystemUiCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        mFullScreenSystemUiCallbacks.add(callbacks);
    }

    public void removeFullScreenSystemUiCallbacks(FullScreenSystemUiCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        mFullScreenSystemUiCallbacks.remove(callbacks);
    }

    /**
     * The new controller starts hidden and bound to this view. Layout params that are not
     * FrameLayout params are replaced with full-size centred ones before it is added on top; the
     * old controller is cleared and removed first.
     */
    public void setAdvertisementController(AdvertisementController controller) {
        if (mAdvertisementController == controller) {
            return;
        }
        AdvertisementController oldController = mAdvertisementController;
        mAdvertisementController = controller;
        if (oldController != null) {
            oldController.clearPlayer();
            removeView(oldController);
        }
        if (controller != null) {
            controller.setVisibility(GONE);
            controller.setPlayer(this);
            ViewGroup.LayoutParams layoutParams = controller.getLayoutParams();
            if (!(layoutParams instanceof LayoutParams)) {
                layoutParams = generateLayoutParams();
                controller.setLayoutParams(layoutParams);
            }
            super.addView(controller, -1, layoutParams);
        }
    }

    public AdvertisementController getAdvertisementController() {
        return mAdvertisementController;
    }

    public boolean isThumbnailsAvailable() {
        return mMediaPlayerManager.hasThumbnailPreview();
    }

    /**
     * Example: requested true, screen off, no remote connection and no background playback gives
     * false; turning the screen on or enabling background playback flips it to true. A false
     * request always gives false.
     */
    private void innerSetMediaEnabled() {
        boolean playbackEnabled = mRequestedMediaEnabled && (mScreenOn || isMediaConnectionEnabled() || mMediaPlayerManager.isBackgroundPlayback());
        mMediaPlayerManager.setPlayWhenReady(playbackEnabled);
    }

    /**
     * Sits between the manager and the caller's Callback; each override adjusts this view's
     * layers, then calls super.
     */
    private final MediaControl.WrappedCallback mMediaCallback = new MediaControl.WrappedCallback() {

        @Override
        public void onBufferingPercent(int percent) {
            setupSurfaceView(percent, mZorderMediaOverlay);
            super.onBufferingPercent(percent);
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            boolean reverss = false;
            if (Build.VERSION.SDK_INT <= 10) {
                // On API 10 and below, decoder types 2 and 3 also need the surface's fixed size set.
                int decoderType = mMediaPlayerManager.getDecoderType();
                reverss = (decoderType == 2) || (decoderType == 3);
            }

            updateVideoSize(width, height, reverss);
            super.onResolutionChanged(width, height);
        }

        // A new advertisement turns stretch off so video and captions return to full-size layout,
        // hides the ad view, and resets and hides any ad controller.
        @Override
        public void onAdvertisement(MediaAdvertisement advertisement) {
            updateStretch(false);
            refreshAdvertisement(advertisement, AD_STATE_STOPPED);
            AdvertisementController controller = mAdvertisementController;
            if (controller != null) {
                controller.clearAdvertisementState();
                controller.setVisibility(GONE);
            }
            super.onAdvertisement(advertisement);
        }

        // Zeroing the video size makes VideoMeasure fall back to the size the layout offers, and
        // closed captions are hidden until onRetry shows them again.
        @Override
        public void onAdPlayingChanged(boolean adPlaying) {
            updateVideoSize(0, 0, false);
            mVideoClosedCaptionDrawer.setVisibility(GONE);
            super.onAdPlayingChanged(adPlaying);
        }

        @Override
        public void onRetry(int retries) {
            mVideoClosedCaptionDrawer.setVisibility(VISIBLE);
            super.onRetry(retries);
        }

        // Acts only when the size actually changed. With reverss set, the surface holder also gets
        // a fixed buffer size equal to the video size.
        @SuppressWarnings("deprecation")
        private void updateVideoSize(int width, int height, boolean reverss) {
            if (mVideoMeasure.setVideoSize(width, height)) {
                if (reverss) {
                    VideoSurfaceView surfaceView = VideoView.this.mVideoSurfaceView;
                    if (surfaceView != null) {
                        SurfaceHolder holder = surfaceView.getHolder();
                        if (holder != null) {
                            holder.setFixedSize(width, height);
                        }
                    }
                }
                refreshLayout(false, true);
            }
        }

        // Does nothing when the flag is unchanged. Stretch on calls refreshLayout(true, false),
        // shrinking views to 1x1 at bottom-right; off calls refreshLayout(true, true), restoring
        // full-size centred layout.
        private void updateStretch(final boolean enable) {
            if (VideoView.this.mVideoMeasure.setStretch(enable)) {
                VideoView.this.refreshLayout(true, !enable);
            }
        }
    };

    /**
     * The player can render only after surfaceCreated binds the holder; on destruction it is
     * unbound, passing the pause-in-background flag.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logDebug(TAG, "Surface created.");
            }
            mMediaPlayerManager.bindSurface(holder);
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            if (MediaLog.isLoggerReady()) {
                // The shared buffer is cleared by getStringBuffer, so the message is built from
                // scratch each time.
                MediaLog.logDebug(TAG, getStringBuffer().append("Surface fixed size changed: ")
                        .append(width).append(" * ").append(height).append("."));
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logDebug(TAG, "Surface destroyed.");
            }
            mMediaPlayerManager.unbindSurface(isSupportPauseInBackground());
        }
    };

    /**
     * Index 0 places the surface beneath the caption drawer, the subtitle view and any other child
     * already added. The surface type is set only where SurfaceCompat asks for it, and the format
     * only when one was chosen.
     */
    private VideoSurfaceView createSurfaceView(Context context, int surfaceType, int surfaceFormat, boolean z) {
        VideoSurfaceView videoSurfaceView = new VideoSurfaceView(context, mSurfaceViewRequestFocus);
        if (Build.VERSION.SDK_INT >= 17) {
            videoSurfaceView.setSecure(mSurfaceViewSecure);
        }
        LayoutParams params = generateLayoutParams();
        videoSurfaceView.setLayoutParams(params);
        videoSurfaceView.setVideoMeasure(mVideoMeasure);
        videoSurfaceView.setTransparentRegionEnabled(mSupportScrolling);

        SurfaceHolder holder = videoSurfaceView.getHolder();
        if (SurfaceCompat.shouldSetSurfaceType()) {
            SurfaceCompat.setSurfaceType(holder, surfaceType);
        }
        if (surfaceFormat != SURFACE_FORMAT_NONE) {
            holder.setFormat(surfaceFormat);
        }

        holder.addCallback(mSurfaceCallback);
        // Only turns the overlay on; a false value leaves the surface view's default.
        if (z) {
            videoSurfaceView.setZOrderMediaOverlay(true);
        }

        super.addView(videoSurfaceView, 0, params);
        return videoSurfaceView;
    }

    private VideoClosedCaptionDrawer createClosedCaption(Context context, int index) {
        VideoClosedCaptionDrawer videoClosedCaptionDrawer = new VideoClosedCaptionDrawer(context);
        videoClosedCaptionDrawer.setVideoMeasure(mVideoMeasure);
        LayoutParams layoutParams = generateLayoutParams();
        videoClosedCaptionDrawer.setLayoutParams(layoutParams);
        super.addView(videoClosedCaptionDrawer, index, layoutParams);
        return videoClosedCaptionDrawer;
    }

    private SubtitleRenderView createSubtitle(Context context, int index) {
        SubtitleRenderView renderView = new SubtitleRenderView(context);
        LayoutParams layoutParams = generateLayoutParams();
        renderView.setLayoutParams(layoutParams);
        super.addView(renderView, index, layoutParams);
        return renderView;
    }

    /**
     * Maps player type to surface: 1 and 4 use push buffers, 2 and 3 a normal surface with an
     * explicit format, anything else none. The old surface is removed first, so an unlisted type
     * leaves no surface at all.
     */
    @SuppressWarnings("deprecation")
    private void setupSurfaceView(int playerType, boolean z) {
        int surfaceType = SURFACE_TYPE_NONE;
        int surfaceFormat = SURFACE_FORMAT_NONE;
        Context context = getContext();
        switch (playerType) {
            case 1:
            case 4:
                surfaceType = SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS;
                break;
            case 2:
            case 3:
                surfaceType = SurfaceHolder.SURFACE_TYPE_NORMAL;
                surfaceFormat = generateSurfaceFormat(context);
                break;
        }

        if (mVideoSurfaceView != null) {
            removeView(mVideoSurfaceView);
            // Detaching the callback keeps the discarded surface's lifecycle events from binding
            // or unbinding the player.
            mVideoSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            mVideoSurfaceView = null;
        }

        if (surfaceType != SURFACE_TYPE_NONE) {
            mVideoSurfaceView = createSurfaceView(context, surfaceType, surfaceFormat, z);
        }
    }

    private static int generateSurfaceFormat(Context context) {
        return 1;
    }

    /**
     * Returns one shared buffer emptied on each call, so a caller must finish with its contents
     * before calling again.
     */
    private StringBuffer getStringBuffer() {
        if (mStringBuffer == null) {
            mStringBuffer = new StringBuffer();
        } else {
            mStringBuffer.setLength(0);
        }
        return mStringBuffer;
    }

    private StringBuffer mStringBuffer;

    private static final int AD_STATE_STARTED = 0;
    private static final int AD_STATE_PREPARED = 1;
    private static final int AD_STATE_STOPPED = 2;

    /**
     * Only advertisements that are Views are handled. STARTED shrinks the view to 1x1 at
     * bottom-right, transparent and visible; PREPARED gives a black full-size view; STOPPED hides
     * it.
     */
    private void refreshAdvertisement(MediaAdvertisement advertisement, int adState) {
        if (!(advertisement instanceof View)) {
            return;
        }
        View view = (View) advertisement;
        switch (adState) {
            case AD_STATE_STARTED:
                hackLayoutParams(view, false);
                view.setBackgroundColor(0);
                view.setVisibility(VISIBLE);
                view.requestLayout();
                break;
            case AD_STATE_PREPARED:
                view.setBackgroundColor(Color.BLACK);
                hackLayoutParams(view, true);
                view.requestLayout();
                break;
            case AD_STATE_STOPPED:
                view.setVisibility(GONE);
                break;
        }
    }

    /**
     * fullScreen true gives MATCH_PARENT centred, false a 1x1 pixel anchored bottom-right. A null
     * view or params that are not FrameLayout.LayoutParams are left alone, and the caller must
     * request layout for the change to show.
     */
    @SuppressLint("RtlHardcoded")
    private static void hackLayoutParams(View view, boolean fullScreen) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (!(params instanceof FrameLayout.LayoutParams)) {
            return;
        }

        int dimenContent;
        int gravity;
        if (fullScreen) {
            dimenContent = FrameLayout.LayoutParams.MATCH_PARENT;
            gravity = Gravity.CENTER;
        } else {
            dimenContent = 1;
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }

        params.width = dimenContent;
        params.height = dimenContent;
        ((FrameLayout.LayoutParams) params).gravity = gravity;
    }

    /**
     * A new instance per call, so no two children share a params object that hackLayoutParams
     * could mutate.
     */
    private static FrameLayout.LayoutParams generateLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    /**
     * Inputs for sizing the video layers. The changed flag notes that an input changed since the
     * last measure, forcing a recompute even when the measure specs are identical.
     */
    static final class VideoMeasure {

        private int videoWidth;
        private int videoHeight;
        private int aspectRatioMode = ASPECTRATIO_SCALE_ASPECT_FIT;
        private boolean fullScreen;
        private boolean stretch;

        private boolean changed;
        private int measuredWidth;
        private int measuredHeight;
        private int specWidth;
        private int specHeight;

        /**
         * Returns true only on a real change, which callers use to decide whether to refresh
         * layout.
         */
        boolean setVideoSize(int videoWidth, int videoHeight) {
            if (this.videoWidth == videoWidth && this.videoHeight == videoHeight) {
                return false;
            }
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            changed = true;
            return true;
        }

        /**
         * Stores the mode even outside full screen but reports no change then, because measure
         * applies FILL only in full screen.
         */
        boolean setAspectRatioMode(int aspectRatioMode) {
            if (this.aspectRatioMode == aspectRatioMode) {
                return false;
            }
            this.aspectRatioMode = aspectRatioMode;

            if (!fullScreen) {
                return false;
            }
            changed = true;
            return true;
        }

        int getAspectRatioMode() {
            return aspectRatioMode;
        }

        void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        boolean setStretch(boolean stretch) {
            if (this.stretch == stretch) {
                return false;
            }

            this.stretch = stretch;
            changed = true;
            return true;
        }

        /**
         * Recomputes only when an input changed or the specs differ from the previous pass;
         * otherwise the earlier measured size stays. Stretch forces 1x1. With no known video size
         * the result is simply getDefaultSize of 0 against each spec.
         */
        void measure(int widthMeasureSpec, int heightMeasureSpec) {
            boolean changed = this.changed;
            this.changed = false;

            if (changed || widthMeasureSpec != specWidth || heightMeasureSpec != specHeight) {
                changed = true;
            }

            if (!changed) {
                return;
            }

            this.specWidth = widthMeasureSpec;
            this.specHeight = heightMeasureSpec;

            if (stretch) {
                measuredWidth = 1;
                measuredHeight = 1;
                return;
            }

            int videoWidth = this.videoWidth, videoHeight = this.videoHeight;
            int maxWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
            int maxHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {
                // FILL example: video 1920x1080 in 1080x1920 bounds. 1920*1920 is not less than
                // 1080*1080, so scale = 1920/1080 ≈ 1.778, giving 3413x1920, wider than the
                // screen, which is what the scroll listener pans.
                if (fullScreen && aspectRatioMode == ASPECTRATIO_SCALE_ASPECT_FILL) {
                    float scale = videoWidth * maxHeight < videoHeight * maxWidth
                            ? (float) maxWidth / (float) videoWidth :
                            (float) maxHeight / (float) videoHeight;

                    maxWidth = Math.round(scale * (float) videoWidth);
                    maxHeight = Math.round(scale * (float) videoHeight);
                } else {
                    // if we must keep aspectRatio, adjust those bounds to not exceed them
                    int specAspect = maxWidth * videoHeight;
                    int defAspect = maxHeight * videoWidth;
                    // FIT example: video 1920x1080 in 1080x1920 gives specAspect 1,166,400 and
                    // defAspect 3,686,400; defAspect is larger, so height becomes 1,166,400/1920 =
                    // 607 by integer division and width stays 1080.
                    if (defAspect < specAspect) {
                        maxWidth = defAspect / videoHeight;
                    } else if (defAspect > specAspect) {
                        maxHeight = specAspect / videoWidth;
                    }
                }
            }
            measuredWidth = maxWidth;
            measuredHeight = maxHeight;
        }

        int getMeasuredWidth() {
            return measuredWidth;
        }

        int getMeasuredHeight() {
            return measuredHeight;
        }
    }

    /**
     * Updates this view's measure, system UI and aspect mode first, then forwards to the external
     * listener, so that listener sees the new state.
     */
    private class MediaEventsListener implements MediaControl.OnFullScreenChangedListener {

        @Override
        public void onFullScreenModeChanged(boolean fullScreen) {
            onFullScreenChanged(fullScreen);
            if (mOnFullScreenChangedListener != null) {
                mOnFullScreenChangedListener.onFullScreenModeChanged(fullScreen);
            }
        }
    }

    /**
     * Makes the manager report full-screen changes to the internal listener; the public
     * setOnFullScreenChangedListener stores a separate listener that is called after it.
     */
    private static void bindListener(MediaControl control, MediaEventsListener listener) {
        control.setOnFullScreenChangedListener(listener);
    }

    /**
     * With relayout, layout params are rewritten through hackLayoutParams, layoutFixedSize
     * choosing full size or 1x1; in every case the surface and caption drawer remeasure and
     * redraw. The subtitle view is not touched.
     */
    private void refreshLayout(boolean relayout, boolean layoutFixedSize) {
        final VideoSurfaceView videoSurfaceView = mVideoSurfaceView;
        if (videoSurfaceView != null) {
            if (relayout) {
                hackLayoutParams(videoSurfaceView, layoutFixedSize);
            }
            videoSurfaceView.requestLayout();
            videoSurfaceView.invalidate();
        }

        VideoClosedCaptionDrawer closedCaptionDrawer = mVideoClosedCaptionDrawer;
        if (closedCaptionDrawer != null) {
            if (relayout) {
                hackLayoutParams(closedCaptionDrawer, layoutFixedSize);
            }

            closedCaptionDrawer.requestLayout();
            closedCaptionDrawer.invalidate();
        }
    }

    /**
     * Locks orientation in the full-screen manager and installs or clears the scroll listener on
     * the controller present at this call only.
     */
    public void onSetSupportVerticalFullscreen(boolean supported) {
        mSupportVerticalFullscreen = supported;
        mFullScreenManager.setOrientationLocked(supported);
        if (mVideoController != null) {
            mVideoController.setOnHorizontallyScrollListener(supported ? mOnHorizontallyScrollListener : null);
        }
    }

    public void onSetVerticalFullscreenDefaultFill(boolean defaultFill) {
        mVerticalFullscreenDefaultFill = defaultFill;
    }

    /**
     * The rotation is reset to portrait (1) on every call. The observer is created once and
     * reused, enabled only while attached and shown, and disabled otherwise.
     */
    private void updateRotationObserver() {
        mScreenRotation = 1;

        boolean attachWithAuto = mAttached && isShown();

        RotationObserver observer = mScreenRotationObserver;
        if (attachWithAuto) {
            if (observer == null) {
                observer = new RotationObserver(this);
                mScreenRotationObserver = observer;
            }
            observer.enable();
        } else {
            if (observer != null) {
                observer.disable();
            }
        }
    }

    /**
     * A missing setting reads as 0, meaning auto-rotate off.
     */
    private boolean isSystemAutoRotationEnabled() {
        // Settings.System.ACCELEROMETER_ROTATION
        return Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation", 0) == 1;
    }

    /**
     * Example: rotation 3 with auto-rotate on (mFullScreenOnLandscape null) and not full screen
     * calls setFullScreen(true); rotation 1 then calls setFullScreen(false). When already full
     * screen with vertical support, only the orientation flag changes. The aspect mode is reset at
     * the end in every case.
     */
    void onScreenRotationChanged(int rotation) {
        mScreenRotation = rotation;
        mFullScreenManager.setOrientationMode(rotation);
        boolean shouldShowFullScreen = mFullScreenOnLandscape == null ?
                isSystemAutoRotationEnabled() : mFullScreenOnLandscape;
        if (shouldShowFullScreen) {
            if (mSupportVerticalFullscreen) {
                if (isFullScreen()) {
                    // Only rotations 3 and 1 update the flag here; other values leave it as it is.
                    if (rotation == 3) {
                        mFullScreenManager.setOrientationFlag(rotation);
                    } else if (rotation == 1) {
                        mFullScreenManager.setOrientationFlag(rotation);
                    }
                } else {
                    setFullScreen(rotation == 3);
                }
            } else {
                setFullScreen(rotation == 3);
            }
        } else {
            if (mSupportVerticalFullscreen) {
                if (isFullScreen()) {
                    mFullScreenManager.setOrientationFlag(rotation);
                }
            }
        }

        resetAspectRatioMode();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mMediaPlayerManager.setOnPreparedListener(listener);
    }

    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        mMediaPlayerManager.setOnID3DataStreamUpdateListener(listener);
    }

    @Override
    public void setOnCuePointEventListener(OnCuePointEventListener listener) {
        mMediaPlayerManager.setOnCuePointEventListener(listener);
    }

    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        mMediaPlayerManager.setOnCodecInformationReadyListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener completionListener) {
        mMediaPlayerManager.setOnCompletionListener(completionListener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener errorListener) {
        mMediaPlayerManager.setOnErrorListener(errorListener);
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener requestRestartListener) {
        mMediaPlayerManager.setOnRequestRestartListener(requestRestartListener);
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        // Stored here rather than passed to the manager; MediaEventsListener calls it after this
        // view has handled the change.
        mOnFullScreenChangedListener = listener;
    }

    @Override
    public void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener adStitcherUpdateListener) {
        mMediaPlayerManager.setOnAdStitcherUpdateListener(adStitcherUpdateListener);
    }

    public void addOnPositionUpdateListener(final OnPositionUpdateListener l) {
        mMediaPlayerManager.addPositionListener(l);
    }

    public void addOnPositionUpdateListener(final OnPositionUpdateListener l, final long maximumPositionTime) {
        mMediaPlayerManager.addTimedPositionListener(l, maximumPositionTime);
    }

    public void removeOnPositionUpdateListener(final OnPositionUpdateListener l) {
        mMediaPlayerManager.removePositionListener(l);
    }

    public void setMediaConnection(MediaConnection connection) {
        mMediaPlayerManager.setConnection(connection);
    }

    /**
     * A remote connection counts toward keeping playback enabled in innerSetMediaEnabled even
     * while the screen is off.
     */
    public boolean isMediaConnectionEnabled() {
        return mMediaPlayerManager.isRemote();
    }

    public MediaConnection getMediaConnection() {
        return mMediaPlayerManager.getConnection();
    }

    public boolean checkExtraFeatures(int flag) {
        return mMediaPlayerManager.hasExtendFlag(flag);
    }

    public void setAdvertisementMode(int mode) {
        mMediaPlayerManager.setAdPolicy(mode);
    }

    public boolean isAdvertisementCompleted() {
        return mMediaPlayerManager.isAdFinished();
    }

    public MediaAdvertisement getAdvertisement() {
        return mMediaPlayerManager.getAdvertisement();
    }

    /**
     * The manager is updated first, then the old ad view is removed and the new one added on top,
     * hidden through the STOPPED state.
     */
    public void setAdvertisement(MediaAdvertisement advertisement) {
        MediaAdvertisement oldAd = getAdvertisement();
        if (oldAd == advertisement) {
            return;
        }

        mMediaPlayerManager.setAdvertisement(advertisement);
        if (oldAd instanceof View) {
            removeView((View) oldAd);
        }
        if (advertisement instanceof View) {
            View view = (View) advertisement;
            FrameLayout.LayoutParams layoutParams = generateLayoutParams();
            view.setLayoutParams(layoutParams);
            refreshAdvertisement(advertisement, AD_STATE_STOPPED);
            super.addView(view, -1, layoutParams);
        }
    }

    /**
     * The result of runAfterAd is returned unchanged.
     */
    public boolean openAdvertisement(Runnable runnable) {
        return mMediaPlayerManager.runAfterAd(runnable);
    }

    public void resumeAdvertisement() {
        mMediaPlayerManager.resumeAdvertisement();
    }

    public void pauseAdvertisement() {
        mMediaPlayerManager.pauseAdvertisement();
    }

    public void setMediaAnalytics(MediaAnalytics analytics) {
        mMediaPlayerManager.setAnalytics(analytics);
    }

    /**
     * @return List of thumbnails.
     */
    public List<DataType.IdThumbnail> getThumbnails() {
        return mMediaPlayerManager.getThumbnails();
    }

    /**
     * Holds the view weakly so the observer does not keep a discarded VideoView reachable; events
     * arriving after the view is collected are ignored.
     */
    private static class RotationObserver extends ScreenRotationManager.ScreenRotationObserver {

        private final WeakReference<VideoView> viewRef;

        RotationObserver(VideoView view) {
            super(view.getContext());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onRotationChanged(int rotation) {
            VideoView view = viewRef.get();
            if (view == null) {
                return;
            }

            view.onScreenRotationChanged(rotation);
        }
    }
}
