/*
 * Plays one program inside a video controller and switches between a cover image with a play
 * button and live playback. showProgram chooses the path. An available program goes through
 * playProgram, which asks PPTPresenter for a publish point; onPublishPointLoaded then hands the
 * path to playUrl, which opens the media. Otherwise the cover is shown. The play button reloads
 * the program's details through ProgramDetailPresenter, and detailListener feeds the result back
 * into showProgram. Events go to two listeners: a PlayerCallback taken from the host component and
 * a PlayerEventCallback found among the view's ancestors. Across pause and resume, the publish
 * point request and playback position are kept and replayed.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.presenter.PPTPresenter;
import com.garlavo.feitv.presenter.ProgramDetailPresenter;
import com.garlavo.feitv.pushnotification.PushNotificationManager;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.fragment.callback.CommonFragmentCallback;
import com.garlavo.feitv.ui.model.UIProgram;
import com.garlavo.feitv.ui.passiveview.PlayerPassiveView;
import com.garlavo.feitv.ui.widget.ComposedTimer;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.util.AccessUtil;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.feitv.util.DialogUtil;
import com.garlavo.feitv.util.ProgramUtil;
import com.garlavo.feitv.util.TrackingUtil;
import com.garlavo.feitv.util.ViewUtil;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.toolkit.util.ParseUtil;

public class PlayerFragment extends FEITVBaseFragment implements PlayerPassiveView {
    @BindView(value = R.id.m_player_navigation_btn)
    View mNavigationBtn;
    @BindView(value = R.id.player_cover_view_container)
    ViewGroup mImageContainer;
    @BindView(value = R.id.player_image)
    NLImageView mCoverImage;
    @BindView(value = R.id.player_play)
    ImageView mPlayView;
    @BindView(value = R.id.m_player_image_navigation_btn)
    View mNavigationImageBtn;
    @BindView(value = R.id.m_player_image_notification_btn)
    ImageButton mNavigationNotificationBtn;
    @BindView(value = R.id.m_player_image_share_btn)
    ImageButton mNavigationShareBtn;
    @BindView(value = R.id.m_player_image_navigation)
    View mNavigationView;

    @BindView(value = R.id.composedtimer)
    ComposedTimer mComposedTimer;
    @BindView(value = R.id.d_video_controller)
    CommonVideoController mController;
    /**
     * -1 means no saved position. onPause sets it only while playing, and playUrl uses it once and
     * resets it, so only the next stream opened starts there.
     */
    private long resumePosition = -1;
    /**
     * Set by onPause when it released a stream, and cleared by onResume after it re-requests the
     * same publish point.
     */
    private boolean pendingReload = false;

    @Nullable
    private NLSProgram program;
    private PPTPresenter presenter;
    private NLTrackingMediaProgramParams trackingParams;
    /**
     * Last request built by playProgram, kept so onResume can replay it; cleared in onDestroyView.
     */
    private NLSPublishPointRequest publishPointRequest;

    /**
     * seoName and free are the arguments loadProgram passes to ProgramDetailPresenter.load.
     */
    private String seoName;
    private boolean free;
    private PlayerCallback callback;
    private LoadingViewHelper helper;
    private PlayerEventCallback eventCallback;

    private ProgramDetailPresenter detailPresenter;
    /**
     * Receives the result of loadProgram. Both outcomes hide the progress overlay shown there, and
     * a loaded program is stored and played right away.
     */
    private final ProgramDetailPresenter.DetailListener detailListener = new ProgramDetailPresenter.DetailListener() {

        @Override
        public void onProgramLoaded(NLSProgram nlsProgram) {
            helper.hideOverlay();
            PlayerFragment.this.program = nlsProgram;
            showProgram(nlsProgram, true);
        }

        @Override
        public void onError(VolleyError e) {
            helper.hideOverlay();
            Toast.makeText(getActivity(), AssistUtil.getErrorMessage(e), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Read by onNavigationClick, so setConfig must have run, from the arguments or from the host,
     * before a back-navigation click.
     */
    private Config config;

    /**
     * onViewCreated reads both values back under the same keys; the boolean is stored as a
     * Serializable and read with getBoolean.
     */
    public static PlayerFragment newInstance(NLSProgram program, boolean fullScreen) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("extras_player_nlsprogram", program);
        extras.putSerializable("extras_player_fullscreen", fullScreen);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resolved from the host when attached and cleared in onDetach, so the null checks skip
        // host calls while detached.
        callback = getComponent(PlayerCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up once per view; null when neither the view nor any ancestor implements
        // PlayerEventCallback, and every use checks for that.
        eventCallback = findEventCallback(view);
        initViews(view);

        presenter = new PPTPresenter(this);
        // A fragment inflated from a layout has no arguments: its host sets the config and hands
        // it the program, as VideoPlayerActivity does.
        if (getArguments() == null) {
            return;
        }
        NLSProgram program = (NLSProgram) getArguments().getSerializable("extras_player_nlsprogram");
        // The config is applied before the program is shown, so the controller's full-screen flags
        // are in place when playback starts.
        setConfig(new Config(getArguments().getBoolean("extras_player_fullscreen")));
        // resetProgram clears the previous state and shows the cover; showProgram then sets the
        // new program and, with true, starts playback when allowed.
        resetProgram(program.getSeoName(), ProgramUtil.isFree(program));
        showProgram(program, true);
    }

    private void initViews(View view) {
        mNavigationImageBtn.setOnClickListener(clickListener);
        mNavigationNotificationBtn.setOnClickListener(clickListener);
        mNavigationShareBtn.setOnClickListener(clickListener);
        // Starts invisible; showProgram makes it visible once a program is shown.
        mNavigationShareBtn.setVisibility(View.INVISIBLE);
        mNavigationBtn.setOnClickListener(clickListener);

        mController.setSupportedGestures(0);
        mController.showMessage("");
        mController.removeSupportedGestures(8);
        mController.setOnPreparedListener(this::onPrepared);
        mController.setOnCompletionListener(completionListener);
        mController.setOnFullScreenChangedListener(this::notifyFullScreenChanged);
        mController.setOnErrorListener(this::onMediaError);
        // The secure-surface flag comes from the "secureVideo" configuration string, with true
        // passed to the parser as the fallback value.
        mController.getVideoView().setSurfaceViewSecure(ParseUtil.parseBoolean(ConfigurationManager.getInstance().getRawString("secureVideo"), true));

        ViewUtil.setViewClickListener(mPlayView, this::onPlayClicked);

        // Supplies the progress overlay that loadProgram shows and detailListener hides.
        helper = new LoadingViewHelper(this);
        // Only a ViewGroup root can request a transparent region for the video view.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).requestTransparentRegion(mController.getVideoView());
        }
    }

    final void onPrepared() {
        if (eventCallback != null) {
            eventCallback.onVideoPrepared();
        }
    }

    /**
     * Full-screen changes are reported to both the event listener and the host callback.
     */
    private void notifyFullScreenChanged(boolean isFullScreen) {
        if (eventCallback != null) {
            eventCallback.onFullScreenStateChanged(isFullScreen);
        }

        if (callback != null) {
            callback.onFullScreenChanged(isFullScreen);
        }
    }

    /**
     * The event listener gets the error's text, while the user sees the localized player error
     * inside the controller.
     */
    private void onMediaError(MediaError error) {
        if (eventCallback != null) {
            eventCallback.onMediaError(error.toString());
        }
        mController.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.player.error"));
    }

    /**
     * With no program and a host callback, the host is told. In every other case, including no
     * program and no callback, details are reloaded from seoName and free.
     */
    private void onPlayClicked(View v) {
        if (program == null && callback != null) {
            callback.onProgramUnavailable();
        } else {
            loadProgram();
        }
    }

    /**
     * Checks the view itself, then each parent in turn, and returns null once a view has no
     * parent.
     */
    private PlayerEventCallback findEventCallback(View view) {
        if (view instanceof PlayerEventCallback) {
            return (PlayerEventCallback) view;
        } else if (view.getParent() != null) {
            return findEventCallback((View) view.getParent());
        } else {
            return null;
        }
    }

    /**
     * The detail presenter is created on first use and then reused, with detailListener as its
     * only listener.
     */
    private void loadProgram() {
        helper.showProgressOverContent();
        if (detailPresenter == null) {
            detailPresenter = new ProgramDetailPresenter();
            detailPresenter.setListener(detailListener);
        }
        detailPresenter.load(seoName, free);
    }

    /**
     * A full-screen config turns off the controller's own full-screen controls, and the gesture
     * removal is applied again after the mode changes.
     */
    public void setConfig(Config config) {
        this.config = config;
        mController.setFullScreen(config.fullScreen);
        mController.setSupportFullScreenControls(!config.fullScreen);
        mController.removeSupportedGestures(8);
    }

    /**
     * If the program is upcoming, the cover is shown without a play button whatever the flag. If
     * it is not upcoming and the flag is false, the cover is shown with a play button. If it is
     * available, playback starts. If it is unavailable on an unlinked device, the cover is shown
     * and the host is asked to show this fragment. If it is unavailable on a linked device, the
     * cover is shown, an access message pops up and onAccessDenied fires.
     */
    public void showProgram(NLSProgram program, boolean playIfAvailable) {
        this.program = program;
        seoName = program.getSeoName();
        free = ProgramUtil.isFree(this.program);

        ViewUtil.setViewVisible(mNavigationShareBtn, true);

        // Any previous stream is released before the new program's branch is chosen.
        mController.releaseMedia();
        updateNavigation();
        if (!ProgramUtil.isUpcoming(program) && playIfAvailable) {
            if (AccessUtil.isAvailable(program)) {
                prepareFullScreen();
                playProgram(this.program);
            } else if (!APIManager.getInstance().isDeviceLinked()) {
                showCover(true);
                if (callback != null) {
                    callback.showFragment(this);
                }
            } else {
                showCover(true);
                Toast.makeText(getActivity(), ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.accountnoaccess"), Toast.LENGTH_SHORT).show();
                if (eventCallback != null) {
                    eventCallback.onAccessDenied();
                }
            }
        } else {
            if (ProgramUtil.isUpcoming(program)) {
                showCover(false);
            } else {
                showCover(true);
            }
        }
    }

    /**
     * The old image is cleared first so it does not stay up while the new URL loads; with no
     * program an empty URL is bound.
     */
    private void updateCover() {
        ViewUtil.setImageDrawableSafe(mCoverImage, (Drawable) null);
        String url = program == null ? "" : ProgramUtil.getProgramImageUrl(program);
        ViewUtil.bindImageUrl(mCoverImage, url);
    }

    private boolean isImageContainerVisible() {
        return mImageContainer != null && mImageContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Cover mode stops media and turns off landscape full screen, undoing prepareFullScreen.
     */
    public void showCover(boolean showPlayer) {
        mController.releaseMedia();
        updateCover();
        mController.setFullScreenOnLandscape(false);
        ViewUtil.setViewVisible(mImageContainer, true);
        ViewUtil.setViewVisible(mPlayView, showPlayer);
    }

    public void setNavigationVisible(boolean visible) {
        if (mNavigationView != null) {
            mNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Landscape full screen is enabled only on phones. Hiding the cover makes
     * isImageContainerVisible false, which onPause and onSubscriptionExpiredChanged treat as a
     * stream being active.
     */
    private void prepareFullScreen() {
        if (DeviceManager.getInstance().isPhone()) {
            mController.setFullScreenOnLandscape(true);
        }
        ViewUtil.setViewVisible(mImageContainer, false);
    }

    /**
     * Tracking parameters are built from the request's JSON. The stream arrives later in
     * onPublishPointLoaded, or onError shows the player error.
     */
    private void playProgram(NLSProgram program) {
        mController.showLoading();
        publishPointRequest = ProgramUtil.createPublishPointRequest(getActivity(), program);
        trackingParams = TrackingUtil.createProgramParams(publishPointRequest.toJsonObject(), program);
        presenter.loadPublishPoint(publishPointRequest);
    }

    /**
     * A null path shows the player error instead of opening media.
     */
    private void playUrl(String url) {
        if (url == null) {
            mController.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.player.error"));
        } else {
            if (trackingParams != null) {
                mController.setMediaAnalytics(NLTracking.getInstance().createMediaAnalytics(trackingParams));
            }
            MediaRequest request = new MediaRequest(url);
            // Example: paused while playing at position 90000, the reopened request starts at
            // 90000, and the reset to -1 makes any later open start from the beginning.
            if (resumePosition > 0) {
                request.setStartPosition(resumePosition);
                resumePosition = -1;
            }
            mController.openMedia(request);
            if (eventCallback != null) {
                eventCallback.onMediaOpened(url);
            }
        }
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 41 reloads the program; other codes are ignored.
        if (41 == resultCode) {
            loadProgram();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the stored request only when onPause released a stream; the flag is cleared so a
        // second resume does not load again.
        if (publishPointRequest != null && pendingReload) {
            presenter.loadPublishPoint(publishPointRequest);
            mController.showLoading();
            pendingReload = false;
        }
    }

    @Override
    public void onPause() {
        // Without a publish point request, or with the cover shown, there is no stream to restore,
        // so nothing is saved.
        if (publishPointRequest != null && !isImageContainerVisible()) {
            pendingReload = true;
            // Pending publish point loads are cancelled before the media is released.
            presenter.cancelRequests();
            // When not playing, no new position is recorded.
            if (mController.isPlaying()) {
                resumePosition = mController.getCurrentPosition();
            }
            mController.releaseMedia();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The event listener belongs to the old view hierarchy. The request is dropped so a later
        // onResume does not replay it.
        eventCallback = null;
        if (detailPresenter != null) {
            detailPresenter.release();
        }
        mController.releaseMedia();
        presenter.destroy();
        publishPointRequest = null;
        super.onDestroyView();
    }

    @Override
    public void onPublishPointLoaded(NLSPublishPointResponse response) {
        // The path may be null; playUrl handles that case.
        playUrl(response.getPath());
    }

    @Override
    public void onSubscriptionExpiredChanged(int state) {
        super.onSubscriptionExpiredChanged(state);
        // Ignored when there is no program, the cover is already showing or the program is free.
        if (program == null || isImageContainerVisible() || ProgramUtil.isFree(program)) {
            return;
        }
        mController.setFullScreen(false);
        mController.releaseMedia();
        showCover(true);
        // Confirming the dialog tells the host that the session expired.
        DialogUtil.showSessionTimeoutDialog(getActivity(), this::onDialogConfirmed);
    }

    private void onDialogConfirmed(DialogInterface dialog, int which) {
        notifySessionExpired();
    }

    private void notifySessionExpired() {
        if (callback != null) {
            callback.onSessionExpired();
        }
    }

    @Override
    public void onError(VolleyError error) {
        mController.showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.player.error"));
    }

    /**
     * Both listeners are notified, then the fragment returns to the cover with a play button.
     */
    final void onPlaybackCompleted() {
        if (eventCallback != null) {
            eventCallback.onCompleted();
        }
        if (callback != null) {
            callback.onPlayEnded();
        }
        showCover(true);
    }

    private void onNavigationClick(View v) {
        switch (v.getId()) {
            case R.id.m_player_image_navigation_btn:
            case R.id.m_player_navigation_btn:
                // In a non-full-screen config, the first back press only leaves the controller's
                // full screen; otherwise the activity finishes.
                if (!config.fullScreen && mController.isFullScreen()) {
                    mController.setFullScreen(false);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.m_player_image_notification_btn: {
                // Notification and share need a program; without one a generic error message pops
                // up.
                if (program == null) {
                    Toast.makeText(getActivity(), AssistUtil.getErrorMessage(null), Toast.LENGTH_SHORT).show();
                } else if (callback != null) {
                    callback.onNotificationClicked(program);
                }
            }
            break;
            case R.id.m_player_image_share_btn: {
                if (program == null) {
                    Toast.makeText(getActivity(), AssistUtil.getErrorMessage(null), Toast.LENGTH_SHORT).show();
                } else if (callback != null) {
                    callback.onProgramClicked(program);
                }
            }
            break;
        }
    }

    /**
     * The bell icon shows whether an alert is active. The button and the countdown are shown only
     * for upcoming or live programs, counting toward the start date.
     */
    public void updateNavigation() {
        if (program == null) return;

        if (PushNotificationManager.getInstance().hasActiveAlert(program)) {
            mNavigationNotificationBtn.setImageResource(R.drawable.notification_alarm_select);
        } else {
            mNavigationNotificationBtn.setImageResource(R.drawable.notification_alarm_unselect);
        }

        if (ProgramUtil.isUpcoming(program) || ProgramUtil.isLive(program)) {
            mNavigationNotificationBtn.setVisibility(View.VISIBLE);
            mComposedTimer.setVisibility(View.VISIBLE);
            mComposedTimer.setTargetDate(new UIProgram(program).getStartDate());
        } else {
            mComposedTimer.setVisibility(View.GONE);
            mNavigationNotificationBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Because program is set to null, updateNavigation returns at once and leaves the icons as
     * they were, and the cover binds an empty image with a play button that reloads from seoName
     * and free.
     */
    public void resetProgram(String seoName, boolean free) {
        this.seoName = seoName;
        this.free = free;
        mController.releaseMedia();
        program = null;
        updateNavigation();
        showCover(true);
    }

    private final MediaControl.OnCompletionListener completionListener = this::onPlaybackCompleted;

    /**
     * One listener instance serves all four navigation buttons set in initViews.
     */
    private final View.OnClickListener clickListener = this::onNavigationClick;

    public CommonVideoController getController() {
        return mController;
    }

    /**
     * Implemented by the host component and resolved in onAttach.
     */
    public interface PlayerCallback extends CommonFragmentCallback {
        void onFullScreenChanged(boolean fullScreen);

        void onNotificationClicked(@Nullable NLSProgram program);

        void onSessionExpired();

        void onProgramUnavailable();

        void onPlayEnded();
    }

    /**
     * Implemented by a view that encloses this fragment's view, found by findEventCallback.
     */
    public interface PlayerEventCallback {
        void onVideoPrepared();

        void onMediaOpened(String url);

        void onFullScreenStateChanged(boolean isFullScreen);

        void onMediaError(String errorMsg);

        void onCompleted();

        void onAccessDenied();
    }

    /**
     * Holds only the full-screen flag, read by setConfig and onNavigationClick.
     */
    public static class Config {
        private boolean fullScreen;

        public Config(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }
    }
}
