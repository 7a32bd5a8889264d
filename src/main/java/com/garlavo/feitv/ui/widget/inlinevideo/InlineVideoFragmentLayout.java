/*
 * Hosts a PlayerFragment inside an inline layout that switches between a full player and a mini
 * player placed at an anchor view. playProgram swaps in a new fragment for the program, then
 * updateLayout picks the full or mini mode from the floating and collapsed state. Player callbacks
 * keep the playing flag and the close button in step. On completion, the cover is shown and the
 * layout drops back to mini, and the close button does the same after releasing the media.
 * setAnchorPlayerHolder should run before playProgram, because every mode switch passes the stored
 * anchor.
 */
package com.garlavo.feitv.ui.widget.inlinevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlavo.android.nlwidgetkit.inlinelayout.NLInlineLayout;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.impl.PlayerFragment;
import com.garlavo.services.bean.NLSProgram;

@SuppressWarnings("Convert2Lambda")
public class InlineVideoFragmentLayout extends NLInlineLayout implements PlayerFragment.PlayerEventCallback {
    /**
     * Null until playProgram runs, and each later call replaces it, so every use checks for null
     * first.
     */
    private PlayerFragment playerFragment;
    @BindView(R.id.btn_video_mini_close)
    View mCloseVideo;
    @BindView(R.id.video_intercept_touch)
    FrameLayout mVideoInterceptTouch;
    /**
     * The view the mini player is placed at, passed on each switch to mini or full mode.
     */
    private View anchorPlayerHolder;
    /**
     * Read only by updateLayout, so a change takes effect at the next playProgram.
     */
    private boolean collapsed;
    private boolean playing = false;

    public InlineVideoFragmentLayout(Context context) {
        super(context);
        init();
    }

    public InlineVideoFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InlineVideoFragmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen first, because the touch listener below is set on a bound field.
        ButterKnife.bind(this);
        // Returning true from onDown keeps the detector following the gesture, and true from
        // onDoubleTap marks double taps as handled.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }

        });
        // The overlay reports the down event as handled, so the rest of that gesture goes to the
        // overlay and not to the views beneath it.
        mVideoInterceptTouch.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));


    }

    @Override
    protected int getMovableFrameLayoutId() {
        return R.id.movable_layout;
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // Does nothing before a fragment exists or while its controller is not yet created.
        if (playerFragment != null && playerFragment.getController() != null) {
            playerFragment.getController().setFullScreen(fullscreen);
        }
    }

    @Override
    public boolean isFullScreen() {
        return playerFragment != null && playerFragment.getController() != null && playerFragment.getController().isFullScreen();
    }


    @Override
    public void onMiniPlayerShown(@NonNull View anchor) {
        super.onMiniPlayerShown(anchor);
        mVideoInterceptTouch.setVisibility(GONE);
        if (playerFragment != null) {
            playerFragment.setNavigationVisible(true);
        }
        mCloseVideo.setVisibility(GONE);
    }

    @Override
    public void onFullPlayerShown() {
        super.onFullPlayerShown();
        mVideoInterceptTouch.setVisibility(VISIBLE);
        if (playerFragment != null) {
            playerFragment.setNavigationVisible(false);
        }
        mCloseVideo.setVisibility(VISIBLE);
    }


    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onPlayerReleased() {
        super.onPlayerReleased();
        // playing is true only between onMediaOpened and the next stop, failure, end, release or
        // close.
        playing = false;
    }

    @Override
    public void onFullScreenStateChanged(boolean fullScreen) {
    }

    @OnClick(R.id.btn_video_mini_close)
    void onVideoMiniCloseClick() {
        playing = false;
        if (playerFragment != null && playerFragment.getController() != null) {
            playerFragment.getController().releaseMedia();
            playerFragment.showCover(true);
        }
        onMiniPlayerShown(anchorPlayerHolder);
    }

    public void setAnchorPlayerHolder(View anchorPlayerHolder) {
        this.anchorPlayerHolder = anchorPlayerHolder;
    }

    /**
     * commit schedules the replacement rather than running it at once, but updateLayout applies
     * the mode straight away.
     */
    public void playProgram(FragmentActivity activity, NLSProgram program) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        playerFragment = PlayerFragment.newInstance(program, false);
        ft.replace(R.id.fragment_page, playerFragment);
        ft.commit();
        updateLayout();
    }

    private void updateLayout() {
        // For example, with floating false and collapsed true, the anchor is set and the full
        // player is shown, and with both false the mini player is shown.
        if (isFloating() || this.collapsed) {
            setAnchor(anchorPlayerHolder);
            onFullPlayerShown();
        } else {
            onMiniPlayerShown(anchorPlayerHolder);
        }
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public void onMediaOpened(String mediaUrl) {
        playing = true;
        // The close button is shown on open only while the layout is floating.
        mCloseVideo.setVisibility(floating ? VISIBLE : GONE);
    }

    @Override
    public void onAccessDenied() {
        playing = false;
    }

    @Override
    public void onMediaError(String mediaUrl) {
        playing = false;
    }

    @Override
    public void onCompleted() {
        playing = false;
        // Without a fragment, completion only clears the flag and the mode stays unchanged.
        if (playerFragment != null) {
            playerFragment.showCover(true);
            onMiniPlayerShown(anchorPlayerHolder);
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
