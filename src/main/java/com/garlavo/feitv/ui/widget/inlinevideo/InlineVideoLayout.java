/*
 * Embeds a channel video player in an inline layout that switches between a full player at an
 * anchor view and a floating mini player. Callers set a publish point factory and an anchor
 * holder, then call loadChannel or loadChannelWithEpg. Each load resets the player, attaches media
 * analytics and asks the presenter for a publish point. The result comes back through
 * onPublishPointLoaded, which opens the media at any pending seek position, or through onError.
 * Playback completion, playback errors and the close button all go through onVideoMiniCloseClick,
 * and double taps on the intercept layer toggle pause and resume.
 */
package com.garlavo.feitv.ui.widget.inlinevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.inlinelayout.NLInlineLayout;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaChannelParams;
import com.garlavo.android.tracking.core.tracker.NLMediaAnalytics;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.application.TrackingManager;
import com.garlavo.feitv.bean.NLSChannelDetailsResponse;
import com.garlavo.feitv.presenter.PPTPresenter;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.ui.passiveview.PlayerPassiveView;
import com.garlavo.feitv.util.TrackingUtil;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

public class InlineVideoLayout extends NLInlineLayout implements PlayerPassiveView {

    @BindView(R.id.video_intercept_touch)
    FrameLayout mVideoInterceptTouch;

    @BindView(R.id.video_controller)
    CommonVideoController mVideoController;

    @BindView(R.id.btn_video_mini_close)
    View mCloseVideo;

    @BindView(R.id.btn_to_live)
    View mToLive;

    private PPTPresenter presenter;

    private PublishPointFactory publishPointFactory;

    private OnInlineVideoCloseListener closeListener;

    /**
     * Start position for the next opened media; -1, or any value not above zero, means the default
     * start. It is reset after each open, so it applies to one publish point only.
     */
    private long seekPosition = -1;
    /**
     * True only for an EPG entry that is not live now; it is reapplied to the to-live button on
     * mini player and full-screen changes.
     */
    private boolean showToLive = false;

    private View.OnClickListener toLiveListener;

    /**
     * View passed to setAnchor or onMiniPlayerShown by resetPlayer, so it must be set before a
     * channel is loaded.
     */
    private View anchorPlayerHolder;

    /**
     * When true, each load ends with startFloating, so a newly loaded channel comes up floating.
     */
    private boolean collapsed;

    /**
     * Set by both load methods and cleared in onPlayerReleased; stopPlayback and closeInline leave
     * it unchanged.
     */
    private boolean channelLoaded = false;

    public InlineVideoLayout(Context context) {
        super(context);
        initPresenter();
    }

    public InlineVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    public InlineVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter();
    }

    public InlineVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPresenter();
    }

    /**
     * Called from every constructor, so the presenter exists before any load; it receives this
     * view as its PlayerPassiveView.
     */
    private void initPresenter() {
        presenter = new PPTPresenter(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first, because every step below reads the bound views.
        ButterKnife.bind(this);

        // The navigation panel is optional; without it no full-screen listener or navigation click
        // handler is installed.
        View pannel = mVideoController.findViewById(R.id.m_navigation_panel);
        if (pannel != null) {
            VideoController.ControlBar controlBar = (VideoController.ControlBar) pannel;
            // The control bar is marked supported only while full screen, and the listener below
            // keeps it in step.
            controlBar.setSupported(mVideoController.isFullScreen());
            mVideoController.setOnFullScreenChangedListener(b -> updateFullScreenUi(controlBar, b));
            pannel.findViewById(R.id.m_player_navigation_btn).setOnClickListener(this::onNavigationClick);
        }

        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture, so it
                // can recognize a double tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mVideoController.isPlaying()) {
                    mVideoController.pauseMedia();
                } else {
                    mVideoController.resumeMedia();
                }
                return true;
            }
        });

        // The detector's result is returned, so touches it handles on the intercept layer are
        // consumed.
        mVideoInterceptTouch.setOnTouchListener((v,e)->
                gestureDetector.onTouchEvent(e));
        mVideoController.setOnPreparedListener(()->TrackingManager.getInstance().reportChannelParams());
        // Completion and errors both close the inline player through the listeners defined near
        // the end of the class.
        mVideoController.setOnCompletionListener(completionListener);
        mVideoController.setOnErrorListener(errorListener);
    }

    /**
     * Entering full screen hides the close button and the intercept layer; leaving it shows the
     * close button, and shows the intercept layer only when floating is set.
     */
    private void updateFullScreenUi(VideoController.ControlBar controlBar, boolean b) {
        controlBar.setSupported(b);
        mCloseVideo.setVisibility(b ? View.GONE : View.VISIBLE);
        mVideoInterceptTouch.setVisibility((floating && !b)? View.VISIBLE :View.GONE);
        mCloseVideo.setVisibility(b ? View.GONE :View.VISIBLE);
        mToLive.setVisibility(showToLive?VISIBLE:GONE);
    }

    /**
     * In full screen the navigation button acts as back and leaves full screen; otherwise it does
     * nothing.
     */
    final void onNavigationClick(View v) {
        if (mVideoController.isFullScreen()) {
            mVideoController.setFullScreen(false);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        mVideoController.setFullScreen(fullScreen);
    }

    @Override
    public boolean isFullScreen() {
        return mVideoController.isFullScreen();
    }

    /**
     * In mini player mode the intercept layer is hidden, so double-tap pause is unavailable, and
     * the to-live button follows showToLive.
     */
    @Override
    public void onMiniPlayerShown(@NonNull View anchor) {
        super.onMiniPlayerShown(anchor);
        mVideoInterceptTouch.setVisibility(GONE);
        mToLive.setVisibility(showToLive ? View.VISIBLE : View.GONE);
    }

    /**
     * Full player mode shows the intercept layer and always hides the to-live button.
     */
    @Override
    public void onFullPlayerShown() {
        super.onFullPlayerShown();
        mVideoInterceptTouch.setVisibility(VISIBLE);
        mToLive.setVisibility(GONE);
    }

    @Override
    public void onPlayerReleased() {
        super.onPlayerReleased();
        // Cleared before the listener runs, so the listener sees isChannelLoaded as false.
        channelLoaded = false;
        if (closeListener != null) {
            closeListener.onClosed();
        }
    }

    @OnClick(R.id.btn_video_mini_close)
    void onVideoMiniCloseClick() {
        // Media is released before onPlayerReleased(), which clears channelLoaded and then notifies
        // closeListener.
        mVideoController.releaseMedia();
        onPlayerReleased();
    }

    @OnClick(R.id.btn_to_live)
    void onToLiveClick() {
        // Does nothing without a listener; otherwise it leaves full screen first and passes null
        // as the clicked view.
        if (toLiveListener != null) {
            if (mVideoController != null && mVideoController.isFullScreen()) {
                mVideoController.setFullScreen(false);
            }
            toLiveListener.onClick(null);
        }
    }

    public void setVideoToLiveListener(View.OnClickListener listener) {
        toLiveListener = listener;
    }

    public void setAnchorPlayerHolder(View anchorPlayerHolder) {
        this.anchorPlayerHolder = anchorPlayerHolder;
    }

    @Override
    public void onPublishPointLoaded(NLSPublishPointResponse ppt) {
        // Example: after loadChannel(channel, 30000), seekPosition is 30000 and the request starts
        // there; a position of 0 or -1 opens at the default start.
        MediaRequest request = new MediaRequest(ppt.getPath());
        if (seekPosition > 0) {
            request.setStartPosition(Long.valueOf(seekPosition));
        }
        mVideoController.openMedia(request);
        // Cleared so that a later publish point without a new load does not seek again.
        seekPosition = -1;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed publish point request shows a localized message in the player instead of
        // closing it.
        mVideoController.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.player.error"));
    }

    public void setPublishPointFactory(PublishPointFactory factory) {
        publishPointFactory = factory;
    }


    public void loadChannelWithEpg(NLSChannelDetailsResponse channel, UIEpg epg, long position) {
        // Releases the current media and shows loading before the new request is built.
        resetPlayer();
        channelLoaded = true;
        seekPosition = position;
        // An entry that is not live now shows the to-live button.
        showToLive = !epg.isLiveNow();
        NLSPublishPointRequest request = publishPointFactory.createRequestFromEpg(epg);

        NLTrackingMediaChannelParams params = TrackingUtil.createEpgParams(request.toJsonObject(),channel,epg);
        NLMediaAnalytics analytics = NLTracking.getInstance().createMediaAnalytics(params);
        mVideoController.setMediaAnalytics(analytics);
        presenter.loadPublishPoint(request);
        mToLive.setVisibility(showToLive ? View.VISIBLE : View.GONE);
        // Global tracking analytics are replaced only for live entries; for other entries the
        // previous global value stays.
        if (epg.isLiveNow()) {
            TrackingManager.getInstance().setMediaAnalytics(analytics);
        }
        if (collapsed) {
            startFloating();
        }
    }

    public void loadChannel(NLSChannelDetailsResponse channel, long position){
        resetPlayer();
        channelLoaded = true;
        seekPosition = position;
        // Plays the channel itself, so the to-live button is hidden and these analytics always
        // become the global tracking analytics.
        NLSPublishPointRequest request = publishPointFactory.createRequestFromResponse(channel);
        NLTrackingMediaChannelParams params = TrackingUtil.createChannelParams(request.toJsonObject(),channel);
        NLMediaAnalytics analytics = NLTracking.getInstance().createMediaAnalytics(params);
        mVideoController.setMediaAnalytics(analytics);
        presenter.loadPublishPoint(request);
        mToLive.setVisibility(View.GONE);
        showToLive = false;
        TrackingManager.getInstance().setMediaAnalytics(analytics);
        if (collapsed) {
            startFloating();
        }
    }

    public boolean isChannelLoaded() {
        return channelLoaded;
    }

    public boolean isLive() {
        return mVideoController != null && mVideoController.isLive();
    }

    private void resetPlayer() {
        // A floating player is moved back to the anchor and put in full player mode; otherwise
        // mini player mode is entered with the anchor.
        if (isFloating()) {
            this.setAnchor(anchorPlayerHolder);
            this.onFullPlayerShown();
        } else {
            this.onMiniPlayerShown(anchorPlayerHolder);
        }
        mVideoController.releaseMedia();
        mVideoController.showLoading();
        // The close button is hidden while full screen and shown otherwise.
        mCloseVideo.setVisibility(mVideoController.isFullScreen() ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike closeInline, this also destroys the presenter and clears the global tracking
     * analytics.
     */
    public void stopPlayback() {
        presenter.destroy();
        mVideoController.releaseMedia();
        TrackingManager.getInstance().setMediaAnalytics((NLMediaAnalytics)null);
    }

    /**
     * Hides the movable layout after releasing media; it does not notify the close listener or
     * clear channelLoaded.
     */
    public void closeInline() {
        mVideoController.releaseMedia();
        movableLayout.setVisibility(GONE);
    }

    public CommonVideoController getVideoController() {
        return mVideoController;
    }

    @Override
    protected int getMovableFrameLayoutId() {
        return R.id.movable_layout;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }


    /**
     * Initialized during construction with a method reference to this instance.
     */
    private MediaControl.OnCompletionListener completionListener = this::onCloseRequested;

    final void onCloseRequested() {
        this.onVideoMiniCloseClick();
    }

    private MediaControl.OnErrorListener errorListener = this::onPlaybackError;

    /**
     * The error value is ignored; any playback error closes the player the same way the close
     * button does.
     */
    private void onPlaybackError(MediaError e) {
        this.onVideoMiniCloseClick();
    }

    public void setOnInlineVideoCloseListener(OnInlineVideoCloseListener closeListener){
        this.closeListener = closeListener;
    }

    /**
     * Builds publish point requests: one for a whole channel, used by loadChannel, and one for an
     * EPG entry, used by loadChannelWithEpg.
     */
    public interface PublishPointFactory {
        NLSPublishPointRequest createRequestFromResponse(NLSChannelDetailsResponse channel);
        NLSPublishPointRequest createRequestFromEpg(UIEpg epg);
    }

    public interface OnInlineVideoCloseListener{
        void onClosed();
    }

}
