/*
 * Drives the overlay of a video player. As child views are added or removed, it registers or
 * unregisters each view that acts as a control bar, selector, seek-state observer or provider,
 * debug render, thumbnail selector or mark view, and binds tag expressions on them to click
 * handlers, texts, and flag-driven visible, checked and enabled states. Player callbacks from
 * VideoController mostly end in refreshComponents, which rebuilds an int of state flags, pushes
 * the changed bits to tagged views and recomputes the shared SeekState that observers read.
 * Touches go through a MediaGestureDetector that toggles bars, pauses, switches fullscreen, seeks,
 * or changes volume and brightness. Seeking from gestures, seek bars and rewind/forward all
 * funnels into trackSeekGroupDragging and finishSeekGroupDragging.
 */
package com.garlavo.media.control.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaLog;
import com.garlavo.media.control.PlayerTextProvider;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.assist.AdStitching;
import com.garlavo.media.control.assist.FlagsManager;
import com.garlavo.media.control.assist.HandlerTimer;
import com.garlavo.media.control.assist.HierarchyScanner;
import com.garlavo.media.control.assist.MediaBrightnessManager;
import com.garlavo.media.control.assist.MediaGestureDetector;
import com.garlavo.media.control.assist.MediaVolumeManager;
import com.garlavo.media.control.assist.MultiClickDetector;
import com.garlavo.media.control.assist.NLPlayerSeekBarMarker;
import com.garlavo.media.control.assist.TagsConfiguration;
import com.garlavo.media.control.assist.TagsParser;
import com.garlavo.media.control.impl.webvtt.OnThumbnailInfoListenerImpl;
import com.garlavo.media.control.util.MediaUtil;
import com.garlavo.media.core.DataType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A complete controller implementation for media video player with a few controllable components.
 *
 * @see VideoController
 */
@SuppressWarnings({"unused"})
public class CommonVideoController extends VideoController {

    // Log tag used when a tag expression fails to parse and when a reflective click function
    // cannot be run.
    public static final String TAG = "CommonVideoController";

    //** supported gestures
    /** turn off all gestures */
    public static final int GESTURE_NONE = 0;
    /** double click to pause/resume */
    public static final int GESTURE_DOUBLE_CLICK_PAUSE = 1;
    /** pinch to fullscreen/windowed */
    public static final int GESTURE_PINCH_FULL_SCREEN = 1 << 1;
    /** scroll to seek */
    public static final int GESTURE_SCROLL_HORIZONTAL_SEEK = 1 << 2;
    /** scroll vertically to control volume */
    public static final int GESTURE_SCROLL_VERTICAL_VOLUME = 1 << 3;
    /** scroll vertically to control brightness */
    public static final int GESTURE_SCROLL_VERTICAL_BRIGHTNESS = 1 << 4;
    /** turn on all gestures */
    public static final int GESTURE_ALL = 0xFF;

    //** flags
    protected static final FlagsManager FLAGS = new FlagsManager();

    /** mark it is initialized */
    protected static final int FLAG_INITIALIZED = FLAGS.nextFlag();

    /** == true(any) */
    protected static final int FLAG_TRUE = FLAGS.register("true");

    /** == false(none) */
    protected static final int FLAG_FALSE = FLAGS.register("false");

    /** in debug mode */
    protected static final int FLAG_IN_DEBUG_MODE = FLAGS.register("debug");

    /** in idle state */
    protected static final int FLAG_IN_IDLE_STATE = FLAGS.register("idle");

    /** in loading state */
    protected static final int FLAG_IN_LOADING_STATE = FLAGS.register("loading");

    /** in error state */
    protected static final int FLAG_IN_ERROR_STATE = FLAGS.register("error");

    /** in playback state */
    protected static final int FLAG_IN_PLAYBACK_STATE = FLAGS.register("playback");

    /** is media playing */
    protected static final int FLAG_IS_PLAYING = FLAGS.register("playing");

    /** is media buffering */
    protected static final int FLAG_IS_BUFFERING = FLAGS.register("buffering");

    /** is playing complete */
    protected static final int FLAG_IS_COMPLETED = FLAGS.register("completed");

    /** is live media */
    protected static final int FLAG_IS_LIVE = FLAGS.register("live");

    /** is multi-bitrate media */
    protected static final int FLAG_IS_MBR = FLAGS.register("multi_bitrate");

    /** is closed captions detected */
    protected static final int FLAG_IS_CC_DETECTED = FLAGS.register("has_cc");

    /** is multi audio streams detected */
    protected static final int FLAG_IS_MULTI_AUDIO = FLAGS.register("multi_audio");

    /** is full screen, this may only for phone and tablet */
    protected static final int FLAG_IS_FULLSCREEN = FLAGS.register("full");

    /** is full screen control supported */
    protected static final int FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS = FLAGS.register("support_full");

    /** is landscape, this may only for phone and tablet */
    protected static final int FLAG_IS_LANDSCAPE = FLAGS.register("land");

    /** is expanded state, this is a combination of flags: full screen and landscape */
    protected static final int FLAG_IS_EXPANDED = FLAGS.register("expanded");

    /** is connection enabled */
    protected static final int FLAG_IS_CONNECTION_ENABLED = FLAGS.register("connection");

    /** is ad stitching playing */
    protected static final int FLAG_IN_AD_PLAYING_STATE = FLAGS.register("ad_stitching");

    /** is SUBTITLES detected */
    protected static final int FLAG_IS_SUBTITLES_DETECTED = FLAGS.register("has_subtitles");

    /** is aspect ratio mode fill */
    protected static final int FLAG_IS_ASPECT_RATIO_FILL = FLAGS.register("aspect_ratio_fill");

    /** if the screen is a 16:9 screen. */
    protected static final int FLAG_IS_16_9_SCREEN = FLAGS.register("16_9_screen");

    /** is support vertical full screen */
    protected static final int FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN = FLAGS.register("support_vertical_fullscreen");

    //** control bar

    private static final int MSG_HIDE_CONTROL_BAR = 1;
    // Message codes handled by mHandler: MSG_HIDE_CONTROL_BAR carries the delayed auto-hide, and
    // this one carries the coalesced refresh queued by postRefreshComponents.
    private static final int MSG_REFRESH_COMPONENTS = 2;

    // Milliseconds between the end of an interaction and the auto-hide of the bars;
    // setHideControlBarLater schedules nothing when the delay is zero or negative.
    protected static final int DEFAULT_HIDE_CONTROL_BARS_DELAY = 3000;
    // Step in milliseconds applied by each rewind() or forward() click, so three quick forward
    // clicks move 30 s before the seek is issued.
    protected static final int DEFAULT_FAST_FORWARD_REWIND_OFFSET = 10 * 1000;

    // Starts at DEFAULT_HIDE_CONTROL_BARS_DELAY and can be replaced by the m_hideControlBarsDelay
    // XML attribute in initStyleable.
    private int mHideControlBarsDelay;
    // Set to 500 in initialize and replaceable by the m_updatePositionInterval XML attribute.
    private int mUpdatePositionInterval;
    // True while the control bars are in the shown state; only showControlBar and hideControlBar
    // flip it, and addControlBar uses it to bring a new bar into line.
    protected boolean mShowingControlBar;
    // Effective keep-visible decision from setKeepControlBar; while true, hideControlBar returns
    // without hiding anything.
    private boolean mComputedKeepControlBar;
    // Last value the caller passed to setKeepControlBar, kept so that selecting, connection and
    // option changes can recompute the effective value without losing the request.
    private boolean mRequestedKeepControlBar;
    // When true, an enabled media connection alone keeps the bars on screen; true by default.
    private boolean mKeepControlBarsWhenMediaConnectionEnabled;
    // Feeds FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS and decides whether back() leaves fullscreen or
    // finishes the hosting Activity.
    private boolean mSupportFullscreenControls;

    //** current flags

    private int mCurrentFlags;

    //** fast-seek

    private int mFastForwardRewindOffset;

    //** gestures
    private int mSupportedGestures;
    // Created in initialize before setSupportedGestures runs, because that method and every touch
    // path dereference it without a null check.
    private MediaGestureDetector mMediaGestureDetector;
    // Popups inflated once in initialize and updated or dismissed by the gesture listener; the
    // volume and fast-seek ones share one CommonGestureStrategy instance.
    private CommonGesturePopupLayout mGestureVolumePopWindow;
    private CommonGesturePopupLayout mGestureBrightnessPopWindow;
    private CommonGesturePopupLayout mGestureFastSeekPopWindow;

    // Remembered even while no video view is bound, so onBindVideoView can hand it to the next
    // view; it also keeps horizontal scrolling enabled in the detector.
    private boolean mSupportVerticalFullscreen;

    // Same deferred handoff as mSupportVerticalFullscreen: forwarded now if a video view is bound,
    // otherwise at the next bind.
    private boolean mVerticalFullscreenDefaultFill;

    // Created lazily on the first onFullScreenSystemUiEnabled and reused afterwards; only its
    // supported state is toggled.
    private FullScreenSystemUiControlBar mFullScreenSystemUiControlBar;

    // Set by checkAspectRatio when the long side of the display exceeds 1.78 times the short side;
    // the inverse becomes FLAG_IS_16_9_SCREEN.
    private boolean mNoStandardScreen = false;

    // Installed on the bound video view so touches landing on the video surface reach the same
    // gesture detector through its secondary entry point.
    private final OnTouchListener mOnTouchListener = new OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mMediaGestureDetector.onTouchSecondary(v, event);
        }
    };

    // Turns the detector's recognized gestures into player actions; the scroll callbacks carry a
    // region index, the offset where the drag began and the current offset in pixels.
    private final MediaGestureDetector.OnMediaGestureListener mOnMediaGestureListener = new MediaGestureDetector.OnMediaGestureListener() {
        // Scale factors applied to a drag offset divided by the view size; live media uses the
        // larger seek factor so the same drag covers five times as much of the bar.
        private static final float FACTOR_SCROLL_SEEK = 0.1F;
        private static final float FACTOR_SCROLL_SEEK_LIVE = 0.5F;
        private static final float FACTOR_SCROLL_VOLUME = 1F;
        private static final float FACTOR_SCROLL_BRIGHTNESS = 1F;

        // Shared by the horizontal and vertical handlers, and reset in each finish callback so the
        // next drag starts from the current value again.
        private final MediaGestureDetector.ScrollHelper mScrollHelper = new MediaGestureDetector.ScrollHelper();

        @Override
        public boolean onClick() {
            // A single tap toggles the bars, and true reports the tap as handled.
            if (mShowingControlBar) {
                hideControlBar();
            } else {
                showControlBar();
            }
            return true;
        }

        @Override
        public boolean onDoubleClick() {
            // Only acts in playback state; the bars are shown afterwards so the changed pause
            // state is visible.
            if (CommonVideoController.this.isInPlaybackState()) {
                togglePauseResume();
                showControlBar();
            }
            return true;
        }

        @Override
        public boolean onPinch(boolean close) {
            // close is true for a pinch-in, so pinching in leaves fullscreen and pinching out
            // enters it.
            setFullScreen(!close);
            return true;
        }

        @Override
        public void onScrollHorizontally(int region, int init, int offset) {
            // Ignored outside playback state. An installed OnHorizontallyScrollListener is offered
            // the drag first, and returning true stops the built-in seek.
            if (!CommonVideoController.this.isInPlaybackState()) {
                return;
            }
            // start
            OnHorizontallyScrollListener listener = getOnHorizontallyScrollListener();
            if (listener != null) {
                if (listener.onScroll(region, init, offset)) {
                    return;
                }
            }
            if ((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0) {
                final int width = getWidth();
                // A zero width would divide by zero when the offset is turned into a fraction of
                // the view.
                if (width <= 0) {
                    return;
                }

                DataType.SeekRange range = getSeekRange();
                // The percent at the start of the drag comes from the shared seek state. Example:
                // width 1080 and offset 216 give 216 * 0.1 / 1080 = 0.02 for on-demand media, or
                // 0.1 with the live factor.
                float start = mSeekState.percent;
                final float scale = (isLive() ? FACTOR_SCROLL_SEEK_LIVE : FACTOR_SCROLL_SEEK);
                float progress = offset * scale / width;
                // Position measured from the start of the seek range, so the popup compares target
                // and current inside the same window.
                long current = CommonVideoController.this.getCurrentPosition() - (range != null ? range.beginTime : 0L);
                mScrollHelper.update(init, start, progress);
                // The helper's combined progress times getDuration gives the target time shown in
                // the popup.
                long target = (long) (mScrollHelper.getProgress() * getDuration());
                mGestureFastSeekPopWindow.updateTime(CommonVideoController.this, target, current, isLive());
                // A null provider marks the drag as coming from a gesture; showControlBar(false,
                // true) keeps the bars up without scheduling a hide while the finger is down.
                trackSeekGroupDragging(null, mScrollHelper.getProgress());
                showControlBar(false, true);
            }
        }

        @Override
        public void onFinishScrollHorizontally(int region) {
            if ((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0) {
                // A seek is issued only if the helper became active during this drag, so a release
                // without movement does not seek.
                if (mScrollHelper.isActive()) {
                    finishSeekGroupDragging(mScrollHelper.getProgress());
                }
                mScrollHelper.reset();
                mGestureFastSeekPopWindow.dismiss();
            }
        }

        @Override
        public void onScrollVertically(int region, int init, int offset) {
            // A zero height would divide by zero when the offset is normalized.
            int height = getHeight();
            if (height <= 0) {
                return;
            }
            boolean isVolumeGesture = ((mSupportedGestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0);
            boolean isBrightGesture = ((mSupportedGestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0);
            // with both gestures on, region 1 controls volume and region 3 controls brightness
            if (isBrightGesture && (!isVolumeGesture || region != 1)) {
                if (!isVolumeGesture || region == 3) {
                    MediaBrightnessManager manager = MediaBrightnessManager.getInstance();
                    // init and offset are negated because screen y grows downward, so dragging up
                    // raises brightness. Example: height 1000 and an upward drag of 250 px add
                    // 0.25 to the starting brightness.
                    mScrollHelper.update(-init, manager.getBrightness(), -offset * FACTOR_SCROLL_BRIGHTNESS / height);
                    manager.setBrightness(getContext(), mScrollHelper.getProgress());
                    mGestureBrightnessPopWindow.updateProgress(CommonVideoController.this, mScrollHelper.getProgress());
                }
            } else {
                MediaVolumeManager manager = MediaVolumeManager.getInstance();
                mScrollHelper.update(-init, manager.getVolumeRatio(), -offset * FACTOR_SCROLL_VOLUME / height);
                // The volume is set as a ratio taken from the helper's progress, and the popup
                // shows the same value.
                manager.setVolumeRatio(mScrollHelper.getProgress(), false);
                mGestureVolumePopWindow.updateProgress(CommonVideoController.this, mScrollHelper.getProgress());
            }
        }

        @Override
        public void onFinishScrollVertically(int region) {
            // Ends either kind of vertical drag: the helper is cleared and both popups are
            // dismissed, whichever one was in use.
            mScrollHelper.reset();
            mGestureVolumePopWindow.dismiss();
            mGestureBrightnessPopWindow.dismiss();
        }

        // Debug gestures from the detector have no effect here.
        @Override
        public void onDebug() {
        }
    };

    /** selecting state */
    private boolean mSelecting;

    //** thumbnails
    private final ArrayList<ThumbnailSelector> mThumbSelectors = new ArrayList<>();
    // Created on the first onThumbnailLoaded using the video view bound at that moment, then
    // reused for later thumbnail loads.
    private ThumbnailSelector.OnThumbnailInfoListener mThumbInfoListener;
    //** thumbnails END

    //** control bar
    private final ArrayList<ControlBar> mControlBars = new ArrayList<>();//control bars
    // Mirrors whether a MSG_HIDE_CONTROL_BAR message should be pending; setHideControlBarLater
    // acts only when this value changes.
    private boolean mHideControlBarLater;

    //** seek-bar
    private final SeekState mSeekState = new SeekState();
    // Receives every SeekState update through notifySeekStateChanged, in the order the observers
    // were added.
    private final ArrayList<SeekStateObserver> mSeekStateObservers = new ArrayList<>();
    // Set on each registered provider. State 0 ends the drag and passes the provider's own seek
    // position so it is used as is; states 1 and 2 track the drag by percent.
    private final SeekStateProvider.OnSeekStateChangeListener mOnSeekStateChangeListener = new SeekStateProvider.OnSeekStateChangeListener() {
        @Override
        public void onSeekStateChanged(SeekStateProvider provider, int state) {
            float percent = provider.getPercent();
            switch (state) {
                case 0: {
                    finishSeekGroupDragging(percent, provider.getSeekPosition());
                    break;
                }
                case 1:
                case 2: {
                    trackSeekGroupDragging(provider, percent);
                    break;
                }
            }
        }
    };

    //** markview
    private final ArrayList<IMarkView> mMarkView = new ArrayList<>();

    //** selector
    private final ArrayList<Selector> mSelectors = new ArrayList<>(); //selectors
    // While any selector is open, mSelecting makes setKeepControlBar keep the bars visible; the
    // requested value is passed back so the caller's own choice survives.
    private final Selector.OnSelectorChangeListener mOnSelectorChangeListener = new Selector.OnSelectorChangeListener() {
        @Override
        public void onStartSelecting(Selector selector) {
            mSelecting = true;
            setKeepControlBar(mRequestedKeepControlBar);
        }

        @Override
        public void onFinishSelecting(Selector selector) {
            mSelecting = false;
            setKeepControlBar(mRequestedKeepControlBar);
        }
    };//selectors END

    //** bitrate
    private BitrateSelector.BitrateFilter mBitrateFilter;
    // Set on each BitrateSelector in addSelector; a chosen bitrate goes to switchBitrate, and a
    // bandwidth range goes to setBandwidthRange.
    private final BitrateSelector.OnBitrateChangeListener mOnBitrateChangeListener = new BitrateSelector.OnBitrateChangeListener() {
        @Override
        public void onBitrateSelected(DataType.IdBitrate bitrate) {
            switchBitrate(bitrate);
        }

        public void onBandwidthRangeSelected(int min, int max) {
            setBandwidthRange(min, max);
        }
    };//bitrate END

    //** cc
    private final ClosedCaptionSelector.OnClosedCaptionChangeListener mOnClosedCaptionChangeListener = new ClosedCaptionSelector.OnClosedCaptionChangeListener() {
        // Forwards the closed-caption index chosen in a ClosedCaptionSelector to the player.
        @Override
        public void onClosedCaptionSelected(int index) {
            switchClosedCaption(index);
        }
    };//cc END

    //** audio stream
    private final AudioStreamSelector.OnAudioStreamChangeListener mOnAudioStreamChangeListener = new AudioStreamSelector.OnAudioStreamChangeListener() {
        // Forwards the audio stream chosen in an AudioStreamSelector to the player.
        @Override
        public void onAudioStreamSelected(DataType.IdLanguage stream) {
            switchAudioStream(stream);
        }
    };//audio stream END

    //** subtitles
    private final SubtitleSelector.OnSubtitleChangeListener mOnSubtitleChangeListener = new SubtitleSelector.OnSubtitleChangeListener() {
        // Forwards the subtitle chosen in a SubtitleSelector to the player.
        @Override
        public void onSubtitleSelected(DataType.IdLanguage subtitle) {
            switchSubtitle(subtitle);
        }
    };//subtitles END

    //** debug
    private final ArrayList<DebugRender> mDebugRenders = new ArrayList<>();
    // Pushes getDebugInformation to every registered DebugRender once per second. It returns -1 in
    // place of the interval once debug mode is off or no renders remain, and
    // startUpdateDebugRenders restarts it only if it is not already updating.
    private final HandlerTimer mDebugTimer = new HandlerTimer() {
        private static final long INTERVAL_DEBUG = 1_000L;

        @Override
        protected long onUpdate() {
            if (!canUpdateDebugRenders()) {
                return -1L;
            }

            String info = getDebugInformation();
            for (DebugRender render : mDebugRenders) {
                render.setDebugInformation(info);
            }
            return INTERVAL_DEBUG;//update in next 1s
        }
    };

    //** debug END

    //** multi-click detector for fast-rewind or fast-forward

    private final MultiClickDetector mFRMultiClickDetector = new MultiClickDetector() {
        // mOffset is the position relative to the seek range's begin time, and mDuration is the
        // width of the range, both captured when a run of clicks starts.
        private boolean mStarted;
        private long mOffset;
        private long mDuration;

        @Override
        protected void onStartMultiClick() {
            boolean started = false;
            // A run starts only in playback state with a seek range wider than zero; otherwise
            // mStarted stays false and every later click in the run is ignored.
            if (isInPlaybackState()) {
                DataType.SeekRange range = getSeekRange();
                if (range != null) {
                    final long duration = range.endTime - range.beginTime;
                    if (duration > 0) {
                        started = true;
                        mOffset = CommonVideoController.this.getCurrentPosition() - range.beginTime;
                        mDuration = duration;
                    }
                }
            }
            mStarted = started;
        }

        @Override
        protected void onSingleClick(int offset) {
            if (!mStarted) {
                return;
            }
            // Clamps to the range. Example: duration 600000 and mOffset 595000 plus 10000 give
            // 600000, so percent 1.0; a rewind of 10000 from 4000 gives 0.
            mOffset = Math.min(Math.max(mOffset + offset, 0), mDuration);
            final float percent = ((float) mOffset) / mDuration;
            trackSeekGroupDragging(null, percent);
        }

        @Override
        protected void onFinishMultiClick() {
            if (!mStarted) {
                return;
            }
            // Clears mStarted before seeking, so a repeated finish cannot seek twice; the seek
            // uses the clamped offset as a fraction of the range.
            onCancelMultiClick();
            final float percent = ((float) mOffset) / mDuration;
            finishSeekGroupDragging(percent);
        }

        @Override
        protected void onCancelMultiClick() {
            mStarted = false;
        }
    };

    /* multi-click detector */


    private final OnClickListener mOnClickListener = new OnClickListener() {
        // Shared click listener set by bindOnClickListener; it routes to onClickBoundView, which
        // subclasses override.
        @Override
        public void onClick(View v) {
            onClickBoundView(v);
        }
    };


    // Created during construction with no explicit Looper, so messages run on the looper of the
    // thread that builds the view. Unknown message codes return false and are left unhandled.
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROL_BAR: {
                    hideControlBar();
                    return true;
                }
                case MSG_REFRESH_COMPONENTS: {
                    refreshComponents();
                    return true;
                }
                default:
                    return false;
            }
        }
    });

    // All three constructors run initialize after the superclass constructor; only the first
    // passes null attributes, which keeps every default.
    public CommonVideoController(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @SuppressLint("InflateParams")
    private void initialize(Context context, AttributeSet attrs) {
        // Both managers are initialized here because the vertical gesture handlers call their
        // getInstance methods.
        MediaVolumeManager.init(context);
        MediaBrightnessManager.init(context, false);
        mSupportFullscreenControls = true;
        mKeepControlBarsWhenMediaConnectionEnabled = true;
        mHideControlBarsDelay = DEFAULT_HIDE_CONTROL_BARS_DELAY;
        mUpdatePositionInterval = 500;
        mFastForwardRewindOffset = DEFAULT_FAST_FORWARD_REWIND_OFFSET;
        mSupportedGestures = GESTURE_ALL;

        initStyleable(context, attrs);

        CommonGesturePopupLayout.CommonGestureStrategy strategy = new CommonGesturePopupLayout.CommonGestureStrategy();
        mGestureVolumePopWindow = (CommonGesturePopupLayout) CommonPopupLayout.inflatePopup(context, R.layout.m_gesture_popup_volume);
        mGestureVolumePopWindow.setGestureStrategy(strategy);
        // The brightness popup is not given the shared strategy that the volume and fast-seek
        // popups receive.
        mGestureBrightnessPopWindow = (CommonGesturePopupLayout) CommonPopupLayout.inflatePopup(context, R.layout.m_gesture_popup_brightness);
        mGestureFastSeekPopWindow = (CommonGesturePopupLayout) CommonPopupLayout.inflatePopup(context, R.layout.m_gesture_popup_fast_seek);
        mGestureFastSeekPopWindow.setGestureStrategy(strategy);

        mMediaGestureDetector = new MediaGestureDetector(context);
        mMediaGestureDetector.setListener(mOnMediaGestureListener);
        setSupportedGestures(mSupportedGestures);

        // Calls super directly because this class overrides setOnHierarchyChangeListener to store
        // outside listeners; the internal listener is what feeds mHierarchyScanner.
        super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);
        checkAspectRatio(context);
    }

    // Null attributes, from the one-argument constructor, leave the defaults set in initialize.
    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoController, 0, 0);

        mHideControlBarsDelay = array.getInt(R.styleable.M_CommonVideoController_m_hideControlBarsDelay, mHideControlBarsDelay);
        mUpdatePositionInterval = array.getInt(R.styleable.M_CommonVideoController_m_updatePositionInterval, mUpdatePositionInterval);
        mFastForwardRewindOffset = array.getInt(R.styleable.M_CommonVideoController_m_fastForwardRewindOffset, mFastForwardRewindOffset);
        mSupportedGestures = array.getInt(R.styleable.M_CommonVideoController_m_supportedGestures, mSupportedGestures);

        // -1 means the attribute is absent. When it is present, the cache attribute selects mode 2
        // and otherwise mode 1 is passed to TagsConfiguration.obtain.
        int tagsResId = array.getResourceId(R.styleable.M_CommonVideoController_m_tagsConfig, -1);
        if (tagsResId != -1) {
            boolean cacheConfig = array.getBoolean(R.styleable.M_CommonVideoController_m_cacheTagsConfig, false);
            initTags(context, tagsResId, cacheConfig ? 2 : 1);
        }

        // A TypedArray must be recycled after use; it is recycled here once every attribute has
        // been read.
        array.recycle();
    }

    // A null configuration keeps the existing label and built-in tag map; otherwise both are
    // replaced with the label and tags from the resource.
    private void initTags(Context context, int resId, int cacheConfig) {
        TagsConfiguration configuration = TagsConfiguration.obtain(context, resId, cacheConfig);
        if (configuration == null) {
            return;
        }
        mViewTagsLabel = configuration.getLabel();
        mBuiltInTags = configuration.getTags();
    }

    // Compares the long side of the display with the short side regardless of orientation.
    // Example: 2340x1080 gives 2.17, so the screen is non-standard; 1920x1080 gives 1.7778, which
    // is not above 1.78, so FLAG_IS_16_9_SCREEN stays set.
    private void checkAspectRatio(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float aspectRatio = width < height ? (float) height / width : (float) width / height;
        mNoStandardScreen = aspectRatio > 1.78f;
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the layout's children exist: first the background stubs are inflated, then
        // the localized texts are applied, then a refresh pushes the first flag set to every
        // tagged view.
        super.onFinishInflate();
        setupControllerBackground();
        setupLocalization();
        refreshComponents();
    }

    private void setupLocalization() {
        // Each id that resolves to a TextView gets the text PlayerTextProvider returns for the
        // key; ids that are missing or are not TextViews are skipped.
        findAndSetText(R.id.m_loading_text, "nl.player.loading");
        findAndSetText(R.id.m_message_text, "nl.player.message");
        findAndSetText(R.id.m_error_text, "nl.player.error");
        findAndSetText(R.id.m_connection_text, "nl.player.connection");
        findAndSetText(R.id.m_loading_text, "nl.player.loading");
        findAndSetText(R.id.m_advertisement_stop, "nl.player.advertisementstop");
        findAndSetText(R.id.m_ad_see_more, "nl.player.visitadvertiser");
    }

    private void findAndSetText(int resId, String defaultText) {
        View view = findViewById(resId);
        if (view instanceof TextView) {
            ((TextView) view).setText(PlayerTextProvider.getText(getContext(), defaultText));
        }
    }

    // The ids and the logo drawable are looked up by name in the context's package at runtime, and
    // getIdentifier returns 0 for a missing name, so either stub may be absent.
    private void setupControllerBackground() {
        final Resources resources = getContext().getResources();
        final String pkgName = getContext().getPackageName();
        final int logoStubId = resources.getIdentifier("m_background_panel_logo_stub", "id", pkgName);
        final int progressStubId = resources.getIdentifier("m_background_panel_progress_stub", "id", pkgName);
        final int drawableId = resources.getIdentifier("m_logo", "drawable", pkgName);

        final ViewStub logoStub = (logoStubId > 0 ? (ViewStub) findViewById(logoStubId) : null);
        final ViewStub progressStub = (progressStubId > 0 ? (ViewStub) findViewById(R.id.m_background_panel_progress_stub) : null);

        // With no m_logo drawable the progress stub is inflated; otherwise the logo stub is
        // inflated and its m_logo ImageView shows that drawable.
        if (drawableId == 0) {// there is no logo drawable, inflate progress stub
            if (progressStub != null)
                progressStub.inflate();
        } else if (logoStub != null) {// inflate logo stub
            logoStub.inflate();
            ((ImageView) findViewById(R.id.m_logo)).setImageResource(drawableId);
        }
    }

    // Runs the refresh now and drops any queued MSG_REFRESH_COMPONENTS, since this run already
    // covers it.
    public void refreshComponents() {
        mHandler.removeMessages(MSG_REFRESH_COMPONENTS);
        onRefreshComponents();
    }

    // Removes and re-sends the message so at most one refresh is pending, however many load
    // callbacks arrive before it runs.
    public void postRefreshComponents() {
        Handler handler = mHandler;
        handler.removeMessages(MSG_REFRESH_COMPONENTS);
        handler.sendEmptyMessage(MSG_REFRESH_COMPONENTS);
    }

    @Override
    public void switchBitrate(DataType.IdBitrate bitrate) {
        super.switchBitrate(bitrate);
        if (bitrate == null) {
            return;
        }
        // update selected bitrate
        for (Selector selector : mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setBitrate(bitrate.id);
            }
        }
    }

    // Searches the Activity's decor view; a null Activity yields null.
    public static CommonVideoController find(Activity activity) {
        return (activity != null ? find(activity.getWindow().getDecorView()) : null);
    }

    // Depth-first search in child order that returns the first controller met, so an outer
    // controller is returned before any controller nested inside it.
    public static CommonVideoController find(View view) {
        if (view != null) {
            if (view instanceof CommonVideoController) {
                return (CommonVideoController) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                    View child = vg.getChildAt(i);
                    CommonVideoController vc = find(child);
                    if (vc != null) {
                        return vc;
                    }
                }
            }
        }
        return null;
    }

    // Stores the filter and applies it to the BitrateSelectors registered at this moment.
    public void setBitrateFilter(BitrateSelector.BitrateFilter bitrateFilter) {
        mBitrateFilter = bitrateFilter;
        for (Selector selector : mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setBitrateFilter(mBitrateFilter);
            }
        }
    }

    // Returns early when nothing changes; otherwise the refresh updates
    // FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS, and back() reads the new value.
    public void setSupportFullScreenControls(boolean supported) {
        if (mSupportFullscreenControls == supported) {
            return;
        }
        mSupportFullscreenControls = supported;
        refreshComponents();
    }

    // Re-runs setKeepControlBar with the caller's last request so the effective keep value
    // reflects the new option at once.
    public void setKeepControlBarsWhenMediaConnectionEnabled(boolean enabled) {
        if (mKeepControlBarsWhenMediaConnectionEnabled == enabled) {
            return;
        }
        mKeepControlBarsWhenMediaConnectionEnabled = enabled;
        setKeepControlBar(mRequestedKeepControlBar);
    }

    // Zero or negative offsets throw IllegalArgumentException, because rewind and forward would
    // not move.
    public void setFastForwardRewindOffset(int milliseconds) {
        if (milliseconds <= 0) {
            throw new IllegalArgumentException("Offset must greater than 0.");
        }
        mFastForwardRewindOffset = milliseconds;
    }

    // Each bit switches one detector feature. Example: 9 (double-click plus vertical volume)
    // enables clicks and vertical scroll, disables pinch, and leaves horizontal scroll on only if
    // vertical fullscreen is supported.
    public void setSupportedGestures(int gestures) {
        mSupportedGestures = gestures;
        MediaGestureDetector detector = mMediaGestureDetector;
        detector.setClickEnabled((gestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0);
        detector.setPinchEnabled((gestures & GESTURE_PINCH_FULL_SCREEN) != 0);
        detector.setHorizontalScrollEnabled(mSupportVerticalFullscreen || (gestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);
        detector.setVerticalScrollEnabled((gestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0 || (gestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0);
    }

    // ORs the bits into the current mask and reapplies it to the detector.
    public void addSupportedGestures(int gestures) {
        setSupportedGestures(mSupportedGestures | gestures);
    }

    // Clears only the given bits. Example: removing GESTURE_PINCH_FULL_SCREEN from 0xFF leaves
    // 0xFD.
    public void removeSupportedGestures(int gestures) {
        setSupportedGestures((~gestures) & mSupportedGestures);
    }

    //** handy methods

    public void showLoading() {
        // Controller state 2 becomes FLAG_IN_LOADING_STATE in onUpdateFlags.
        setControllerState(2); // loading state
    }

    public void showLoading(CharSequence text) {
        // The text is committed to views bound to the loading-text key before the state changes.
        editTexts().setLoadingText(text).commit();
        showLoading();
    }

    public void showMessage() {
        // Controller state 1 becomes FLAG_IN_IDLE_STATE in onUpdateFlags.
        setControllerState(1); // message state
    }

    public void showMessage(CharSequence text) {
        editTexts().setMessageText(text).commit();
        showMessage();
    }

    //** handy methods END


    // Enable to show the views on Screen when player is looking at Debug Mode
    // or just Disable if you wish to hide the misc. views
    public void setDebugViewEnabled(boolean enabled) {
        // Debug mode drives FLAG_IN_DEBUG_MODE, and it also starts the debug render timer through
        // onDebugModeChanged.
        switchDebugMode(enabled);
    }

    /**
     * time format
     */
    private VideoController.MediaTimeFormat mMediaTimeFormat;

    // Null throws NullPointerException, so getTimeFormat never hands out null.
    public void setTimeFormat(VideoController.MediaTimeFormat format) {
        if (format != null) {
            mMediaTimeFormat = format;
        } else {
            throw new NullPointerException("Format must not be null.");
        }
    }

    // Creates a CommonMediaTimeFormat on first use when none has been set; updateSeekState uses
    // this format for every label.
    public VideoController.MediaTimeFormat getTimeFormat() {
        if (mMediaTimeFormat == null) {
            mMediaTimeFormat = new CommonMediaTimeFormat(getContext());
        }
        return mMediaTimeFormat;
    }

    //** touch start

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event first goes to the detector's hide-timer handling, before the children see
        // it.
        MediaGestureDetector gestureDetector = mMediaGestureDetector;
        gestureDetector.handleHideTimer(this, event);

        // While the bars show, a finger down or moving cancels the pending hide, and lifting or
        // cancelling restarts it, so the bars stay up during touch.
        if (mShowingControlBar) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    setHideControlBarLater(false);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    setHideControlBarLater(true);
                    break;
                }
            }
        }
        super.dispatchTouchEvent(event);
        // Always reports the event as consumed, whatever the children returned, so the whole
        // gesture stream keeps arriving here.
        return true;
    }

    //** touch end

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the children did not consume reach the detector's primary entry point.
        return mMediaGestureDetector.onTouchPrimary(this, event);
    }

    // video view

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onBindVideoView(VideoView view) {
        // Reapplies the vertical fullscreen settings, because their setters only forward to a
        // video view that is already bound.
        super.onBindVideoView(view);
        view.setOnTouchListener(mOnTouchListener);
        setSupportVerticalFullscreen(mSupportVerticalFullscreen);
        setVerticalFullscreenDefaultFill(mVerticalFullscreenDefaultFill);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onUnbindVideoView() {
        // The touch listener is removed before the superclass unbinds, while mVideoView still
        // refers to the old view.
        if (mVideoView != null) {
            mVideoView.setOnTouchListener(null);
        }
        super.onUnbindVideoView();
    }

    // media states

    @Override
    protected void onResume() {
        // Each playback-state callback refreshes synchronously so flags such as FLAG_IS_PLAYING
        // and FLAG_IS_COMPLETED and the seek state follow at once.
        super.onResume();
        refreshComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshComponents();
    }

    @Override
    protected void onSeek(long pos) {
        super.onSeek(pos);
        refreshComponents();
    }

    @Override
    protected void onSeekLive() {
        super.onSeekLive();
        refreshComponents();
    }

    @Override
    protected void onSeekCompleted() {
        super.onSeekCompleted();
        refreshComponents();
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
        refreshComponents();
    }

    @Override
    protected void onReset(boolean requestByRelease) {
        // Dismisses every registered selector and resets every thumbnail selector; the seek state
        // and the bound texts keep their values.
        super.onReset(requestByRelease);
        for (Selector selector : mSelectors) {
            selector.dismiss();
        }
        for (ThumbnailSelector selector : mThumbSelectors) {
            selector.reset();
        }

    }

    @Override
    protected void onPositionUpdate(long position) {
        // Position ticks update only the seek state, not the flags, so they do not cost a full
        // refresh.
        updateSeekState(position);
    }

    @Override
    protected void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int currentBitrateId) {
        // The loaded list goes to each matching selector; the refresh is posted rather than run,
        // so flags such as FLAG_IS_MBR are rebuilt after this callback returns.
        super.onBitrateLoaded(bitrates, currentBitrateId);
        for (Selector selector : mSelectors) {
            if (selector instanceof BitrateSelector) {
                ((BitrateSelector) selector).setBitrates(bitrates, currentBitrateId);
            }
        }
        postRefreshComponents();
    }

    @Override
    protected void onAudioStreamLoaded(List<DataType.IdLanguage> streams, int currentId) {
        super.onAudioStreamLoaded(streams, currentId);
        for (Selector selector : mSelectors) {
            if (selector instanceof AudioStreamSelector) {
                ((AudioStreamSelector) selector).setAudioStreams(streams, currentId);
            }
        }
        postRefreshComponents();
    }


    @Override
    protected void onSubtitleLoaded(List<DataType.IdLanguage> languages, int currentId) {
        super.onSubtitleLoaded(languages, currentId);
        for (Selector selector : mSelectors) {
            if (selector instanceof SubtitleSelector) {
                ((SubtitleSelector) selector).setSubtitles(languages, currentId);
            }
        }
        postRefreshComponents();
    }


    // Null is ignored; the selector receives thumbnails only from the next onThumbnailLoaded.
    public void addThumbnailSelector(ThumbnailSelector selector) {
        if (selector == null) {
            return;
        }
        mThumbSelectors.add(selector);
    }

    // The selector is reset before removal so it drops the thumbnails it holds.
    public void removeThumbnailSelector(ThumbnailSelector selector) {
        if (selector == null) {
            return;
        }
        selector.reset();
        mThumbSelectors.remove(selector);
    }

    @Override
    protected void onThumbnailLoaded(List<DataType.IdThumbnail> thumbnails) {
        // Each selector gets the thumbnails, the base URL of the current playable URI and the
        // shared info listener.
        super.onThumbnailLoaded(thumbnails);
        if (mThumbInfoListener == null)
            mThumbInfoListener = new OnThumbnailInfoListenerImpl(mVideoView);
        for (ThumbnailSelector selector : mThumbSelectors) {
            selector.setThumbnails(thumbnails, MediaUtil.getBaseUrl(getMediaRequest().getPlayableUri()), mThumbInfoListener);
        }
        postRefreshComponents();
    }

    @Override
    protected void onClosedCaptionDetected(int streamId) {
        // Adds the detected stream to every ClosedCaptionSelector, then posts a refresh so
        // FLAG_IS_CC_DETECTED can change.
        super.onClosedCaptionDetected(streamId);
        for (Selector selector : mSelectors) {
            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).addClosedCaption(streamId);
            }
        }
        postRefreshComponents();
    }

    @Override
    protected void onClosedCaptionSwitched(int streamId) {
        // Only marks the switched stream in the selectors; no refresh is queued.
        super.onClosedCaptionSwitched(streamId);
        for (Selector selector : mSelectors) {
            if (selector instanceof ClosedCaptionSelector) {
                ((ClosedCaptionSelector) selector).selectClosedCaption(streamId);
            }
        }
    }


    @Override
    protected void onDebugModeChanged(boolean enabled) {
        // Turning debug mode on starts the render timer; when it is turned off, the timer stops
        // itself on its next tick because canUpdateDebugRenders turns false.
        super.onDebugModeChanged(enabled);
        refreshComponents();
        if (enabled) {
            startUpdateDebugRenders();
        }
    }

    @Override
    protected void onBufferStateChanged(boolean buffering) {
        super.onBufferStateChanged(buffering);
        refreshComponents();
    }

    @Override
    protected void onConnectionChanged(MediaConnection connection, boolean requestByRelease) {
        // Connection state feeds the effective keep value, so it is recomputed before the refresh
        // updates FLAG_IS_CONNECTION_ENABLED.
        super.onConnectionChanged(connection, requestByRelease);
        setKeepControlBar(mRequestedKeepControlBar);
        refreshComponents();
    }

    @Override
    protected void onConnectionStatusUpdated() {
        super.onConnectionStatusUpdated();
        refreshComponents();
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
        refreshComponents();
    }

    @Override
    protected void onFullScreenSystemUiEnabled() {
        // The first call creates the system-UI bar and registers it through addControlBar; later
        // calls only mark it supported again.
        super.onFullScreenSystemUiEnabled();
        FullScreenSystemUiControlBar controlBar = mFullScreenSystemUiControlBar;
        if (controlBar == null) {
            controlBar = new FullScreenSystemUiControlBar(this);
            controlBar.setSupported(true);
            addControlBar(controlBar);
            mFullScreenSystemUiControlBar = controlBar;
        } else {
            controlBar.setSupported(true);
        }
    }

    @Override
    protected void onFullScreenSystemUiDisabled() {
        // Only unmarks the bar; it stays in mControlBars.
        super.onFullScreenSystemUiDisabled();
        if (mFullScreenSystemUiControlBar != null) {
            mFullScreenSystemUiControlBar.setSupported(false);
        }
    }

    @Override
    protected void onControllerStateChanged(int state) {
        super.onControllerStateChanged(state);
        refreshComponents();
    }

    @Override
    protected void onScreenOrientationChanged(boolean landscape) {
        super.onScreenOrientationChanged(landscape);
        refreshComponents();
    }

    @Override
    protected void onAdStitchingStart(AdStitching adStitching) {
        // The refresh is posted, while the bars are hidden at once; showControlBar also refuses to
        // show them while an ad is playing.
        super.onAdStitchingStart(adStitching);

        postRefreshComponents();
        hideControlBar();
    }

    @Override
    protected void onAdStitchingEnd() {
        super.onAdStitchingEnd();

        postRefreshComponents();
    }


    // private or protected

    /**
     * Call this function to refresh all components.
     */
    protected void onRefreshComponents() {
        // mCurrentFlags is cleared before onUpdateFlags, so every flag is rebuilt from scratch and
        // a subclass override must call super to keep FLAG_INITIALIZED.
        int oldFlags = mCurrentFlags;
        mCurrentFlags = 0;
        onUpdateFlags();
        int newFlags = mCurrentFlags;
        // XOR gives the bits that changed. On the first refresh FLAG_INITIALIZED differs, so the
        // mask becomes -1 and every property of every tagged view is applied.
        int diffFlags = oldFlags ^ newFlags;
        if ((diffFlags & FLAG_INITIALIZED) != 0) {
            diffFlags = -1;
        }
        if (diffFlags != 0) {
            // update child views information
            for (Map.Entry<View, TagProperties> e : mTagProperties.entrySet()) {
                // Only properties whose flags intersect the diff are touched. After the tags are
                // applied, the closed-caption view is forced GONE whenever subtitles exist, which
                // overrides its own visible expression.
                View v = e.getKey();
                TagProperties tags = e.getValue();
                tags.setFlags(v, newFlags, diffFlags);
                // check CC
                if (v.getId() == R.id.m_closed_caption
                        && (hasSubtitles())) {
                    v.setVisibility(GONE);
                }
            }
        }
        // Seek fields are copied from the new flags; seekable follows FLAG_IN_PLAYBACK_STATE and
        // gates the whole computation in updateSeekState.
        final SeekState state = mSeekState;
        state.seekable = getFlags(FLAG_IN_PLAYBACK_STATE);
        state.dragging = getFlags(FLAG_IS_COMPLETED);
        state.completed = getFlags(FLAG_IS_LIVE);
        updateSeekState(getCurrentPosition());
    }

    /**
     * Add an control bar to this controller.
     *
     * @param bar control bar to add
     */
    public void addControlBar(ControlBar bar) {
        // Null is ignored. A new bar is shown or hidden at once to match mShowingControlBar, so it
        // never disagrees with bars already registered.
        if (bar == null) {
            return;
        }
        mControlBars.add(bar);
        // init current state
        if (!mShowingControlBar) {
            bar.hide(true);
        } else {
            bar.show(true);
        }
    }

    /**
     * Remove an control bar from this controller.
     *
     * @param bar control bar to remove
     */
    public void removeControlBar(ControlBar bar) {
        if (bar == null) {
            return;
        }
        mControlBars.remove(bar);
    }

    /**
     * Get the control bars have added to this controller.
     */
    public List<ControlBar> getControlBars() {
        // Returns the internal list itself, so changes made by the caller change which bars the
        // controller shows and hides.
        return mControlBars;
    }


    // The effective value ORs the request, an open selector, and an enabled connection when that
    // option is on. Example: request false with a selector open keeps the bars; once that selector
    // closes, a hide is scheduled.
    public void setKeepControlBar(boolean keepControlBar) {
        mRequestedKeepControlBar = keepControlBar;
        boolean computedKeepControlBar = keepControlBar || mSelecting
                || (mKeepControlBarsWhenMediaConnectionEnabled && isMediaConnectionEnabled());
        mComputedKeepControlBar = computedKeepControlBar;
        if (computedKeepControlBar) {
            showControlBar(false, true);
        } else if (mShowingControlBar) {
            setHideControlBarLater(true);
        }
    }

    /**
     * Check whether no child view is visible.
     *
     * @return true if all children are hidden
     */
    protected boolean canHideController() {
        // True when no direct child is VISIBLE, including when there are no children; INVISIBLE
        // and GONE both count as hidden.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Show all control bars.
     */
    public void showControlBar() {
        // Shows the bars with animation and schedules the auto-hide.
        showControlBar(true, true);
    }

    /**
     * Show all control bars.
     *
     * @param scheduleHide whether schedule to hide control bar later
     * @param animate      whether animate showing
     */
    protected void showControlBar(boolean scheduleHide, boolean animate) {
        // The hide request is recorded first, even when the method returns early because the bars
        // already show or an ad is playing.
        setHideControlBarLater(scheduleHide);

        if (mShowingControlBar || isAdStitchingPlaying()) {
            return;
        }
        showFromVideoView();

        // If no registered bar reports itself available, the bars are not shown and
        // mShowingControlBar stays false.
        boolean shouldDismiss = true;
        for (ControlBar bar : mControlBars) {
            if (bar.isAvailable()) {
                shouldDismiss = false;
                break;
            }
        }
        if (shouldDismiss) {
            return;
        }

        mShowingControlBar = true;
        // show control bar
        for (ControlBar bar : mControlBars) {
            bar.show(animate);
        }
    }

    /**
     * Hide all control bars.
     */
    public void hideControlBar() {
        // Hides with animation; the keep-visible state can still prevent the hide.
        hideControlBar(true);
    }

    /**
     * Hide all control bars.
     *
     * @param animate whether animate hiding
     */
    protected void hideControlBar(boolean animate) {
        // The pending hide is cancelled first. Hiding is skipped when the bars are already hidden
        // or the computed keep value is set.
        setHideControlBarLater(false);
        if (!mShowingControlBar) {
            return;
        }
        if (mComputedKeepControlBar) {
            return;
        }

        mShowingControlBar = false;
        // hide control bar
        for (ControlBar bar : mControlBars) {
            bar.hide(animate);
        }
    }

    /**
     * Call this function to schedule hiding all control bars later.
     *
     * @param later true for schedule to hide
     */
    protected void setHideControlBarLater(boolean later) {
        // Acts only on a change, so a repeated true does not restart a countdown already running;
        // a change cancels any pending message before scheduling a new one.
        if (mHideControlBarLater == later) {
            return;
        }
        mHideControlBarLater = later;
        Handler handler = mHandler;
        handler.removeMessages(MSG_HIDE_CONTROL_BAR);
        // re-schedule to hide control bar
        if (later && mHideControlBarsDelay > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_BAR), mHideControlBarsDelay);
        }
    }


    /**
     * Add an observer for seekState.
     *
     * @param observer observer
     */
    public void addSeekStateObserver(SeekStateObserver observer) {
        // The observer receives the current state before it is added, so it starts in sync without
        // waiting for the next update.
        if (observer == null) {
            return;
        }
        observer.onSeekStateUpdate(mSeekState);
        mSeekStateObservers.add(observer);
    }

    /**
     * Remove an observer for seekState.
     *
     * @param observer observer
     */
    public void removeSeekStateObserver(SeekStateObserver observer) {
        if (observer == null) {
            return;
        }
        mSeekStateObservers.remove(observer);
    }

    /**
     * Add a provider for seekState.
     *
     * @param provider state provider
     */
    public void addSeekStateProvider(SeekStateProvider provider) {
        // Replaces whatever listener the provider had with the controller's shared listener.
        if (provider != null) {
            provider.setOnSeekStateChangeListener(mOnSeekStateChangeListener);
        }
    }

    /**
     * Remove a provider for seekState.
     *
     * @param provider state provider
     */
    public void removeSeekStateProvider(SeekStateProvider provider) {
        // Clears the provider's listener outright, whether or not it was the controller's.
        if (provider != null) {
            provider.setOnSeekStateChangeListener(null);
        }
    }

    /**
     * Call this function to notify all {@link SeekStateObserver}
     */
    public void notifySeekStateChanged() {
        // Every observer receives the same SeekState instance; an observer should read it during
        // the callback, since later updates change it in place.
        SeekState state = mSeekState;
        for (SeekStateObserver observer : mSeekStateObservers) {
            observer.onSeekStateUpdate(state);
        }
    }

    /**
     * Get the seekbar state.
     *
     * @return seekbar state
     */
    public SeekState getSeekState() {
        // Returns the live instance that updateSeekState writes to in place.
        return mSeekState;
    }

    /**
     * Update seekbar state and notify observers.
     *
     * @param stamp current position
     */
    public void updateSeekState(long stamp) {
        if (stamp == -1L) {
            return; // position is unknown yet
        }

        // When the state is not seekable, all three labels become the format's name and the range
        // fields keep their earlier values.
        MediaTimeFormat format = getTimeFormat();
        final SeekState state = mSeekState;
        if (!state.seekable) {
            CharSequence name = format.getName();
            state.positionText = name;
            state.durationText = name;
            state.hintText = name;
            notifySeekStateChanged();
            return;
        }

        // Example with range 1000 to 61000: position 1000, seekStart 61000, seekEnd 60000. A
        // missing range gives 0 for both, which leads to the else branch.
        DataType.SeekRange range = getSeekRange();
        final boolean completed = state.completed;
        final long beginTime = (range != null ? range.beginTime : 0L);
        state.position = beginTime;
        final long seekStart = (range != null ? range.endTime : 0L);
        state.seekStart = seekStart;
        final long seekEnd = seekStart - beginTime;
        state.seekEnd = seekEnd;

        if (seekEnd > 0) {
            state.live = true;
            state.positionText = format.formatTime(seekEnd, completed);

            long tailOffset;
            float percent;
            // Not dragging with completed false, stamp 31000 gives tailOffset 30000 and percent
            // 0.5. With completed true it gives -30000 and -0.5 + 1 = 0.5.
            if (!state.dragging) {
                if (completed) {
                    tailOffset = stamp - seekStart;
                    percent = ((float) tailOffset) / seekEnd + 1f;
                } else {
                    tailOffset = stamp - beginTime;
                    percent = ((float) tailOffset) / seekEnd;
                }
            } else {
                // With dragging set, the percent is pinned to 1.0, the stamp to seekStart, and the
                // offset to seekEnd, or 0 when completed.
                tailOffset = (completed ? 0L : seekEnd);
                stamp = seekStart;
                percent = 1.0f;
            }
            CharSequence duration = format.formatDuration(tailOffset, completed);
            state.bufferedPosition = stamp;
            state.targetPosition = tailOffset;
            state.hintText = duration;

            // while dragging, the shown position follows the dragged percent
            if (state.reachedEnd) {
                // reachedEnd is set by trackSeekGroupDragging. Example: percent 0.25 of 60000
                // gives dragged 15000, an offset of 15000 (or -45000 when completed), and stamp
                // 16000 with begin 1000.
                long dragged = (long) (seekEnd * state.percent);
                tailOffset = (completed ? dragged - seekEnd : dragged);
                stamp = beginTime + dragged;
                duration = format.formatDuration(tailOffset, completed);
            } else {
                // Outside a drag the computed percent is stored, so a drag can start from where
                // the playhead is.
                state.percent = percent;
            }

            state.duration = stamp;
            state.lastPosition = tailOffset;
            state.durationText = duration;

            notifySeekStateChanged();
        } else {
            // Without a usable range the percent is fixed at 1.0 and the speed at 1.0; the time
            // label shows the elapsed time only when checkExtraFeatures(1) passes, and the
            // format's name otherwise.
            long current = stamp - beginTime;
            state.live = false;
            state.bufferedPosition = stamp;
            state.duration = stamp;
            state.targetPosition = current;
            state.lastPosition = current;
            state.speed = 1.0f;
            state.percent = 1.0f;

            state.positionText = format.formatTime(seekEnd, completed);

            CharSequence time;
            if (checkExtraFeatures(1)) {
                time = format.formatDuration(current, false);
            } else {
                time = format.getName();
            }
            state.hintText = time;
            state.durationText = time;

            notifySeekStateChanged();
        }
    }

    /**
     * Call this function to update dragging state and notify observers.
     *
     * @param provider state provider, if null, there is no provider handle it.
     * @param percent  percent position
     */
    public void trackSeekGroupDragging(SeekStateProvider provider, float percent) {
        // Marks a drag in progress at the given percent, so updateSeekState's reachedEnd branch
        // shows the dragged time instead of the playhead; nothing is seeked until the drag
        // finishes.
        final SeekState state = mSeekState;
        state.percent = percent;
        state.reachedEnd = true;
        state.provider = provider;
        updateSeekState(getCurrentPosition());
    }

    /**
     * Call this function to finish dragging state.
     *
     * @param percent percent position
     */
    public void finishSeekGroupDragging(float percent) {
        // A position of -1 makes the target come from the percent rather than from a provider.
        finishSeekGroupDragging(percent, -1);
    }

    // The drag flags are cleared before the range check, so a missing range still ends the drag.
    // Example: range 1000 to 61000 and percent 0.5 seek to 31000; a provider position of 0 or more
    // is used as is.
    private void finishSeekGroupDragging(float percent, long position) {
        final SeekState state = mSeekState;
        state.percent = percent;
        state.reachedEnd = false;
        state.provider = null;
        DataType.SeekRange range = getSeekRange();
        if (range == null) {
            return;
        }
        final long beginTime = range.beginTime;
        final long seekEnd = range.endTime - range.beginTime;

        if (seekEnd > 0) {
            seekTo(position >= 0 ? position : beginTime + ((long) (seekEnd * percent)));
        }
        updateSeekState(getCurrentPosition());
    }

    // Mark views are plain lists with no null check here; each mark call below is broadcast to all
    // of them.
    public void addMarkView(IMarkView view) {
        mMarkView.add(view);
    }

    public void removeMarkView(IMarkView view) {
        mMarkView.remove(view);
    }

    // Null is ignored. The shared listeners are attached for each selector interface the view
    // implements, so one view can act as several kinds of selector.
    public void addSelector(Selector selector) {
        if (selector == null) {
            return;
        }
        selector.setOnSelectorChangeListener(mOnSelectorChangeListener);
        if (selector instanceof BitrateSelector) {
            ((BitrateSelector) selector).setOnBitrateChangeListener(mOnBitrateChangeListener);
        }
        if (selector instanceof ClosedCaptionSelector) {
            ((ClosedCaptionSelector) selector).setOnClosedCaptionChangeListener(mOnClosedCaptionChangeListener);
        }
        if (selector instanceof AudioStreamSelector) {
            ((AudioStreamSelector) selector).setOnAudioStreamChangeListener(mOnAudioStreamChangeListener);
        }
        if (selector instanceof SubtitleSelector) {
            ((SubtitleSelector) selector).setOnSubtitleChangeListener(mOnSubtitleChangeListener);
        }
        mSelectors.add(selector);
    }

    // Detaches the same listeners addSelector attached before the selector is dropped from the
    // list.
    public void removeSelector(Selector selector) {
        if (selector == null) {
            return;
        }
        selector.setOnSelectorChangeListener(null);
        if (selector instanceof BitrateSelector) {
            ((BitrateSelector) selector).setOnBitrateChangeListener(null);
        }
        if (selector instanceof ClosedCaptionSelector) {
            ((ClosedCaptionSelector) selector).setOnClosedCaptionChangeListener(null);
        }
        if (selector instanceof AudioStreamSelector) {
            ((AudioStreamSelector) selector).setOnAudioStreamChangeListener(null);
        }
        if (selector instanceof SubtitleSelector) {
            ((SubtitleSelector) selector).setOnSubtitleChangeListener(null);
        }
        mSelectors.remove(selector);
    }

    // Adding a render starts the timer if debug mode is already on.
    public void addDebugRender(DebugRender render) {
        if (render == null) {
            return;
        }
        mDebugRenders.add(render);
        startUpdateDebugRenders();
    }

    public void removeDebugRender(DebugRender render) {
        if (render == null) {
            return;
        }
        mDebugRenders.remove(render);
    }

    // Does nothing when the timer is already running or when there is nothing to render.
    private void startUpdateDebugRenders() {
        if (canUpdateDebugRenders() && !mDebugTimer.isUpdating()) {
            mDebugTimer.startUpdate();
        }
    }

    private boolean canUpdateDebugRenders() {
        return isInDebugMode() && !mDebugRenders.isEmpty();
    }

    // Resumes whenever isPlaying is false, including while paused or completed.
    public void togglePauseResume() {
        if (isPlaying()) {
            pauseMedia();
        } else {
            resumeMedia();
        }
    }

    public void toggleFullscreen() {
        setFullScreen(!isFullScreen());
    }

    // Toggles between mode 0 and mode 1 (fill), then refreshes so FLAG_IS_ASPECT_RATIO_FILL
    // updates.
    public void toggleAspectRatio() {
        setAspectRatioMode(isAspectRatioFill() ? 0 : 1);
        refreshComponents();
    }

    // Same toggle as toggleAspectRatio.
    public void toggleVerticalAspectRatio() {
        toggleAspectRatio();
    }

    public boolean isAspectRatioFill() {
        return getAspectRatioMode() == 1;
    }

    // Keeps horizontal scrolling enabled while vertical fullscreen is supported, even if the
    // horizontal seek gesture bit is clear. The video view and the flags update only when a view
    // is bound.
    public void setSupportVerticalFullscreen(boolean supported) {
        mSupportVerticalFullscreen = supported;
        mMediaGestureDetector.setHorizontalScrollEnabled(supported || (mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);

        if (mVideoView != null) {
            mVideoView.onSetSupportVerticalFullscreen(supported);
            refreshComponents();
        }
    }

    // Stored for onBindVideoView and forwarded now only when a video view is bound.
    public void setVerticalFullscreenDefaultFill(boolean fullscreenDefaultFill) {
        mVerticalFullscreenDefaultFill = fullscreenDefaultFill;

        if (mVideoView != null) {
            mVideoView.onSetVerticalFullscreenDefaultFill(fullscreenDefaultFill);
        }
    }

    public boolean isSupportVerticalFullscreen() {
        return mSupportVerticalFullscreen;
    }

    // False when no video view is bound.
    public boolean isThumbnailsAvailable() {
        final VideoView videoView = mVideoView;
        return videoView != null && videoView.isThumbnailsAvailable();
    }

    //event listener

    //** backPressed listener
    private OnBackPressedListener mOnBackPressedListener;

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public OnBackPressedListener getOnBackPressedListener() {
        return mOnBackPressedListener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    // Order of handling: the listener can consume the press; then, with fullscreen controls
    // supported, fullscreen is left; otherwise an Activity context is finished. False means the
    // caller should handle back itself.
    public boolean back() {
        if (mOnBackPressedListener != null)
            if (mOnBackPressedListener.onBackPressed())
                return true;

        if (this.mSupportFullscreenControls) {
            if (isFullScreen()) {
                setFullScreen(false);
                return true;
            }
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
                return true;
            }
        }
        return false;
    }
    //** backPressed listener END

    public interface OnRetryListener {
        /**
         * Returning true tells retry() that the listener handled it, so the media is not resumed.
         */
        boolean onRetry(CommonVideoController vc);
    }

    private OnRetryListener mOnRetryListener;

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    // Without a listener, or when the listener returns false, retry simply resumes the media.
    public void retry() {
        if (mOnRetryListener != null) {
            if (mOnRetryListener.onRetry(this)) {
                return;
            }
        }
        resumeMedia();
    }

    // Each call is one click in a multi-click run; clicks accumulate in the detector, and the seek
    // happens when the run finishes.
    public void rewind() {
        mFRMultiClickDetector.onClick(-mFastForwardRewindOffset);
    }

    public void forward() {
        mFRMultiClickDetector.onClick(mFastForwardRewindOffset);
    }


    // When false, onClickAdStitching ignores taps on the ad area, while onClickAdStitchingSeeMore
    // still works.
    private boolean mAdStitchingFullScreenClickable = true;

    public void onClickAdStitching() {
        if (mAdStitchingFullScreenClickable) {
            onClickAdStitchingSeeMore();
        }
    }

    public interface OnAdStitchingClickListener {
        void onAdClick(AdStitching item);
    }

    // Default handler that opens the ad's content string as a URI with ACTION_VIEW; a null ad or
    // empty content is ignored.
    private OnAdStitchingClickListener mOnAdStitchingClickListener = new OnAdStitchingClickListener() {
        @Override
        public void onAdClick(AdStitching item) {
            if (item != null && !TextUtils.isEmpty(item.getContent())) {
                Uri target = Uri.parse(item.getContent());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(target);
                getContext().startActivity(intent);
            }
        }
    };

    // Only while an ad is playing and a listener is set. The stitching source URL is fetched on a
    // new background thread so the network call stays off the calling thread, and the listener is
    // called right away.
    public void onClickAdStitchingSeeMore() {
        if (mOnAdStitchingClickListener != null && isAdStitchingPlaying()) {
            if (mAdStitching != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaUtil.fetchUrlContent(AdStitching.AdStitchingUtil.getStitchingSource(CommonVideoController.this.mAdStitching));
                    }
                }).start();
            }
            mOnAdStitchingClickListener.onAdClick(mAdStitching);
        }
    }

    // event listeners END

    //** content binder
    protected void onClickBoundView(View v) {

    }

    // Null views are ignored; a bound view's clicks reach onClickBoundView.
    protected final void bindOnClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(mOnClickListener);
        }
    }

    // Maps a view id to a built-in tag expression; it may be replaced by initTags from the tags
    // configuration.
    private SparseArray<String> mBuiltInTags = new SparseArray<>();

    // Creates the map if it is null, so later lookups find the tag.
    protected final void addBuiltInTag(int viewId, String builtInTag) {
        SparseArray<String> tags = mBuiltInTags;
        if (tags == null) {
            tags = new SparseArray<>();
            mBuiltInTags = tags;
        }
        tags.put(viewId, builtInTag);
    }

    // NO_ID views or a null map give null, which leaves the built-in tag unparsed for that view.
    protected final String getBuiltInTag(int viewId) {
        final SparseArray<String> tags = mBuiltInTags;
        return (viewId != View.NO_ID) && (tags != null) ? tags.get(viewId) : null;
    }

    // Holds the listener set from outside. The override below stores it instead of installing it,
    // so the internal listener stays in place and forwards to it.
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener_Stub;

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        mOnHierarchyChangeListener_Stub = listener;
    }

    // Each change goes to the scanner first and then to the outside listener, if one is set.
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            mHierarchyScanner.onChildViewAdded(parent, child);
            if (mOnHierarchyChangeListener_Stub != null) {
                mOnHierarchyChangeListener_Stub.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            mHierarchyScanner.onChildViewRemoved(parent, child);
            if (mOnHierarchyChangeListener_Stub != null) {
                mOnHierarchyChangeListener_Stub.onChildViewRemoved(parent, child);
            }
        }
    };

    // A view that implements several interfaces is registered under each one. The built-in tag is
    // parsed before the customized tag read under mViewTagsLabel.
    private final HierarchyScanner mHierarchyScanner = new HierarchyScanner() {

        @Override
        public void onDescendantViewAdded(View v) {

            if (v instanceof ControlBar) {
                addControlBar((ControlBar) v);
            }
            if (v instanceof Selector) {
                addSelector((Selector) v);
            }
            if (v instanceof SeekStateObserver) {
                addSeekStateObserver((SeekStateObserver) v);
            }
            if (v instanceof SeekStateProvider) {
                addSeekStateProvider((SeekStateProvider) v);
            }
            if (v instanceof DebugRender) {
                addDebugRender((DebugRender) v);
            }
            if (v instanceof ThumbnailSelector) {
                addThumbnailSelector((ThumbnailSelector) v);
            }
            if (v instanceof IMarkView) {
                addMarkView((IMarkView) v);
            }

            // try to parse content binding

            // built-in tag
            TagsParser.parse(v, getBuiltInTag(v.getId()), mTagsCallback);

            // customized tag
            TagsParser.parse(v, TagsParser.getTagValue(v, mViewTagsLabel), mTagsCallback);

            // A view added after the first refresh gets the current flags with a full mask,
            // because later refreshes only touch properties whose flags changed.
            if (CommonVideoController.this.getFlags(FLAG_INITIALIZED)) {
                TagProperties tagProperties = getTagProperties(v);
                if (tagProperties != null) {
                    tagProperties.setFlags(v, mCurrentFlags, -1);
                }
            }
        }

        @Override
        public void onDescendantViewRemoved(View v) {
            if (v instanceof ControlBar) {
                removeControlBar((ControlBar) v);
            }
            if (v instanceof Selector) {
                removeSelector((Selector) v);
            }
            if (v instanceof SeekStateObserver) {
                removeSeekStateObserver((SeekStateObserver) v);
            }
            if (v instanceof SeekStateProvider) {
                removeSeekStateProvider((SeekStateProvider) v);
            }
            if (v instanceof DebugRender) {
                removeDebugRender((DebugRender) v);
            }
            if (v instanceof ThumbnailSelector) {
                removeThumbnailSelector((ThumbnailSelector) v);
            }
            if (v instanceof IMarkView) {
                removeMarkView((IMarkView) v);
            }


            // release content binding
            unbindText(v);
            // Clears both the text bindings and the flag properties of the view, so it no longer
            // responds to commits or refreshes.
            removeTagProperties(v);
        }
    };

    // Label under which customized tag values are read from each view; it comes from the tags
    // configuration in initTags.
    private String mViewTagsLabel;

    private final TagsParser.Callback mTagsCallback = new TagsParser.Callback() {
        @Override
        public void onDetected(View v, String name, String value) {
            // onclick values become reflective click functions, and text values bind the view to a
            // text key in the editor.
            if ("onclick".equals(name)) {
                bindClickFunction(v, value);
            } else if ("text".equals(name)) {
                bindText(v, value);
            }
        }

        @Override
        public void onDetected(View v, String name, TagsParser.TagsValue value) {
            // visible, checked and enabled expressions are stored as FlagsPairs resolved against
            // FLAGS and are applied in TagProperties.setFlags; other names are ignored.
            if ("visible".equals(name)) {
                TagProperties tp = getTagProperties(v);
                tp.visible = new FlagsManager.FlagsPair(FLAGS, value);
            } else if ("checked".equals(name)) {
                TagProperties tp = getTagProperties(v);
                tp.checked = new FlagsManager.FlagsPair(FLAGS, value);
            } else if ("enabled".equals(name)) {
                TagProperties tp = getTagProperties(v);
                tp.enabled = new FlagsManager.FlagsPair(FLAGS, value);
            }
        }

        @Override
        public void onParseFailed(String name, String value, String tag) {
            // A failed parse is only logged, and only when the logger is ready; the view stays
            // registered without that binding.
            if (MediaLog.isLoggerReady()) {
                MediaLog.logError(TAG, String.format("Failed to parse %s '%s' in tag '%s'", name, value, tag));
            }
        }
    };

    private CommonTextsEditor mTextsEditor;

    // The editor is created once through createTextsEditor, and every call returns it already in
    // editing mode.
    public CommonTextsEditor editTexts() {
        CommonTextsEditor editor = mTextsEditor;
        if (editor == null) {
            mTextsEditor = editor = createTextsEditor();
        }
        return editor.edit();
    }

    // Subclasses can override this to return their own editor subclass.
    protected CommonTextsEditor createTextsEditor() {
        return new CommonTextsEditor();
    }

    // Holds the text for each key and pushes changed values to the views bound to that key on
    // commit(). The key constants are the placeholder strings used in text tags.
    public class CommonTextsEditor {

        /**
         * main title of this media
         */
        public static final String KEY_TITLE_TEXT = "${titleText}";

        /**
         * main description of this media
         */
        public static final String KEY_DESCRIPTION_TEXT = "${descriptionText}";

        /**
         * text for layer error
         */
        public static final String KEY_ERROR_TEXT = "${errorText}";

        /**
         * text for layer loading
         */
        public static final String KEY_LOADING_TEXT = "${loadingText}";

        /**
         * text for layer message
         */
        public static final String KEY_MESSAGE_TEXT = "${messageText}";

        /**
         * text for layer connection
         */
        public static final String KEY_CONNECTION_TEXT = "${connectionText}";

        /**
         * Value stored in place of a null text, so a key set to null still counts as set and
         * clears its bound views.
         */
        private static final String NONE = "";

        private final Map<String, CharSequence> mMap = new HashMap<>();

        /**
         * Keys whose value changed since the last commit; commit() clears the set even for keys
         * that have no bound views yet.
         */
        private final Set<String> mChanges = new HashSet<>();

        private boolean mEditing = false;

        protected CommonTextsEditor() {

        }

        /**
         * Must be called before any setter; setText throws IllegalStateException otherwise.
         */
        public CommonTextsEditor edit() {
            mEditing = true;
            return this;
        }

        /**
         * Ends editing and writes each changed key's value to its bound views; keys without a
         * value or without bound views are skipped.
         */
        public void commit() {
            mEditing = false;
            final Set<String> changes = mChanges;
            if (!changes.isEmpty()) {
                final Map<String, CharSequence> map = mMap;
                final Map<String, Set<View>> texts = mTexts;

                for (String k : changes) {
                    CharSequence v = map.get(k);
                    if (v == null) {
                        continue;
                    }
                    Set<View> set = texts.get(k);
                    if (set == null) {
                        continue;
                    }
                    for (View view : set) {
                        CommonVideoController.setText(view, v);
                    }
                }
                changes.clear();
            }
        }

        /**
         * Keys are trimmed, and null or blank keys are ignored. A change is recorded only if put
         * returns a different reference, so setting the same instance again does not trigger an
         * update.
         */
        public CommonTextsEditor setText(String key, CharSequence text) {
            if (!mEditing) {
                throw new IllegalStateException("Please call edit() first.");
            }
            if (key != null) {
                key = key.trim();
                if (key.length() != 0) {
                    if (text == null) {
                        text = NONE;
                    }
                    if (mMap.put(key, text) != text) {
                        mChanges.add(key);
                    }
                }
            }
            return this;
        }

        /**
         * Used by bindText so a view bound after a commit still gets the current value.
         */
        public CharSequence getText(String key) {
            return mMap.get(key);
        }

        public CommonTextsEditor setTitleText(CharSequence text) {
            return setText(KEY_TITLE_TEXT, text);
        }

        public CommonTextsEditor setDescriptionText(CharSequence text) {
            return setText(KEY_DESCRIPTION_TEXT, text);
        }

        public CommonTextsEditor setErrorText(CharSequence text) {
            return setText(KEY_ERROR_TEXT, text);
        }

        public CommonTextsEditor setLoadingText(CharSequence text) {
            return setText(KEY_LOADING_TEXT, text);
        }

        public CommonTextsEditor setMessageText(CharSequence text) {
            return setText(KEY_MESSAGE_TEXT, text);
        }

        public CommonTextsEditor setConnectionText(CharSequence text) {
            return setText(KEY_CONNECTION_TEXT, text);
        }
    }


    // Null and blank keys are ignored. The view joins the set for the trimmed key and receives any
    // value the editor already holds.
    protected void bindText(View view, String key) {
        if (key != null) {
            key = key.trim();
            if (key.length() == 0) {
                return;
            }
        } else {
            return;
        }

        final Map<String, Set<View>> texts = mTexts;
        Set<View> set = texts.get(key);
        if (set == null) {
            set = new HashSet<>();
            texts.put(key, set);
        }
        set.add(view);

        CommonTextsEditor editor = mTextsEditor;
        if (editor != null) {
            CharSequence r = editor.getText(key);
            if (r != null) {
                setText(view, r);
            }
        }
    }

    // Removes the view from every key's set and drops the key last found to be left empty.
    protected void unbindText(View view) {
        if (view == null) {
            return;
        }
        final Map<String, Set<View>> texts = mTexts;
        String removed = null;

        for (Map.Entry<String, Set<View>> e : texts.entrySet()) {
            Set<View> set = e.getValue();
            if (set.remove(view) && set.isEmpty()) {// remove empty set
                removed = e.getKey();
            }
        }
        if (removed != null) {
            texts.remove(removed);
        }
    }

    /**
     * map for binding text
     */
    private final Map<String, Set<View>> mTexts = new HashMap<>();

    // Clicks call the named public no-argument method on this controller by reflection; a null
    // view is ignored.
    protected void bindClickFunction(View view, String function) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new OnFunctionClickListener(this, function));
    }

    // These mark methods return early when no mark view is registered; otherwise each call is
    // broadcast to every registered mark view.
    public void setSeekBarMarkList(List<NLPlayerSeekBarMarker> markList) {
        if (mMarkView == null || mMarkView.isEmpty()) {
            return;
        }

        for (IMarkView view : mMarkView) {
            view.setMarkList(markList);
        }
    }

    public void addMark(NLPlayerSeekBarMarker mark) {
        if (mMarkView == null || mMarkView.isEmpty()) {
            return;
        }

        for (IMarkView view : mMarkView) {
            view.addMark(mark);
        }
    }

    public void removeMark(NLPlayerSeekBarMarker mark) {
        if (mMarkView == null || mMarkView.isEmpty()) {
            return;
        }

        for (IMarkView view : mMarkView) {
            view.removeMark(mark);
        }
    }

    public void clearSeekBarMarks() {
        if (mMarkView == null || mMarkView.isEmpty()) {
            return;
        }

        for (IMarkView view : mMarkView) {
            view.clearMarks();
        }
    }

    public void setSeekBarMarkFactory(CommonMarkerSeekBar.MarkFactory markFactory) {
        if (mMarkView == null || mMarkView.isEmpty()) {
            return;
        }

        for (IMarkView view : mMarkView) {
            view.setMarkFactory(markFactory);
        }
    }

    // Resolves the method name on each click rather than once, with getMethod, so only public
    // methods with no parameters are found; any failure, including one thrown inside the method,
    // is only logged.
    public static class OnFunctionClickListener implements OnClickListener {
        private final Object mTarget;
        private final String mFunction;

        public OnFunctionClickListener(Object target, String function) {
            mTarget = target;
            mFunction = function;
        }

        @Override
        public void onClick(View v) {
            Object target = mTarget;
            String function = generateFunction(mFunction);
            try {
                Method method = target.getClass().getMethod(function);
                method.invoke(target);
            } catch (Exception e) {
                if (MediaLog.isLoggerReady()) {
                    MediaLog.logError(TAG, "Failed to execute function: " + function);
                }
            }
        }

        /**
         * Strips everything from the last '(' and trims the rest. Example: " togglePauseResume() "
         * becomes "togglePauseResume".
         */
        private static String generateFunction(String function) {
            int index = function.lastIndexOf('(');
            if (index != -1) {
                function = function.substring(0, index);
            }
            function = function.trim();
            return function;
        }
    }

    /**
     * map for component flag value
     */
    private final Map<View, TagProperties> mTagProperties = new WeakHashMap<>();


    // Flag expressions bound to one view through tags; a property left null is not managed.
    private static class TagProperties {
        FlagsManager.FlagsPair visible;
        FlagsManager.FlagsPair checked;
        FlagsManager.FlagsPair enabled;

        /**
         * A property is reapplied only when its flags intersect diffMask, so a refresh leaves
         * untouched views whose flags did not change; -1 applies all of them.
         */
        void setFlags(View view, int flags, int diffMask) {
            if (visible != null && visible.intersects(diffMask)) {
                VideoController.setVisible(view, visible.matches(flags));
            }

            if (checked != null && checked.intersects(diffMask)) {
                VideoController.setChecked(view, checked.matches(flags));
            }

            if (enabled != null && enabled.intersects(diffMask)) {
                VideoController.setEnabled(view, enabled.matches(flags));
            }
        }
    }

    // Sets or clears the given bits in mCurrentFlags. Example: with flags 0b0110, clearing 0b0010
    // leaves 0b0100.
    protected void setFlags(int flags, boolean setValue) {
        int f = mCurrentFlags;
        if (setValue) {
            f |= flags;
        } else {
            f &= ~flags;
        }
        mCurrentFlags = f;
    }

    /**
     * Get flag value
     *
     * @param flags one or more flags
     * @return true if any flag set true
     */
    protected boolean getFlags(int flags) {
        // True if any of the given bits is set, not all of them.
        return (flags & mCurrentFlags) != 0;
    }

    /**
     * Update informations and save them as flags.
     */
    protected void onUpdateFlags() {
        // Controller states 1, 2, 4 and 8 map to the idle, loading, error and playback flags;
        // other values set none of them.
        int controllerState = getControllerState();
        boolean debug = isInDebugMode();
        boolean idle = controllerState == 1;
        boolean loading = controllerState == 2;
        boolean error = controllerState == 4;
        boolean playback = controllerState == 8;
        boolean playing = isPlaying();
        boolean buffering = isBuffering();
        boolean completed = isCompleted();
        boolean live = isLive();
        boolean mbr = isMbr();
        boolean cc = hasClosedCaption();
        boolean multiAudioStream = isMultiAudioStreams();
        boolean fullscreen = isFullScreen();
        boolean supportFullscreenControls = mSupportFullscreenControls;
        boolean landscape = isLandscape();
        // Expanded requires both fullscreen and landscape.
        boolean expanded = fullscreen && landscape;
        boolean connection = isMediaConnectionEnabled();
        boolean adPlaying = isAdStitchingPlaying();
        boolean subtitles = hasSubtitles();
        boolean isAspectRatioFill = isAspectRatioFill();

        // FLAG_TRUE is set and FLAG_FALSE is cleared on every update, so tag expressions can refer
        // to constant true and false.
        setFlags(FLAG_INITIALIZED, true);
        setFlags(FLAG_TRUE, true);
        setFlags(FLAG_FALSE, false);

        setFlags(FLAG_IN_DEBUG_MODE, debug);

        setFlags(FLAG_IN_IDLE_STATE, idle);
        setFlags(FLAG_IN_LOADING_STATE, loading);
        setFlags(FLAG_IN_ERROR_STATE, error);
        setFlags(FLAG_IN_PLAYBACK_STATE, playback);

        setFlags(FLAG_IS_PLAYING, playing);
        setFlags(FLAG_IS_BUFFERING, buffering);
        setFlags(FLAG_IS_COMPLETED, completed);
        setFlags(FLAG_IS_LIVE, live);
        setFlags(FLAG_IS_MBR, mbr);
        setFlags(FLAG_IS_CC_DETECTED, cc);
        setFlags(FLAG_IS_MULTI_AUDIO, multiAudioStream);

        setFlags(FLAG_IS_FULLSCREEN, fullscreen);
        setFlags(FLAG_IS_SUPPORT_FULLSCREEN_CONTROLS, supportFullscreenControls);
        setFlags(FLAG_IS_LANDSCAPE, landscape);
        setFlags(FLAG_IS_EXPANDED, expanded);
        setFlags(FLAG_IS_CONNECTION_ENABLED, connection);
        setFlags(FLAG_IN_AD_PLAYING_STATE, adPlaying);
        setFlags(FLAG_IS_SUBTITLES_DETECTED, subtitles);
        setFlags(FLAG_IS_ASPECT_RATIO_FILL, isAspectRatioFill);
        // Set for displays whose long-to-short ratio is at most 1.78, from checkAspectRatio.
        setFlags(FLAG_IS_16_9_SCREEN, !mNoStandardScreen);
        setFlags(FLAG_IS_SUPPORT_VERTICAL_FULLSCREEN, isSupportVerticalFullscreen());
    }

    // True only for a non-null, non-empty subtitle list.
    private boolean hasSubtitles() {
        return getSubtitles() != null && !getSubtitles().isEmpty();
    }

    private TagProperties getTagProperties(View view) {
        return getTagProperties(view, true);
    }

    // With create true, a view seen for the first time gets new, empty properties. The map is
    // weak-keyed, so views no longer referenced elsewhere can drop out.
    private TagProperties getTagProperties(View view, boolean create) {
        TagProperties tp = mTagProperties.get(view);
        if (create && tp == null) {
            tp = new TagProperties();
            mTagProperties.put(view, tp);
        }
        return tp;
    }

    // Called when a view leaves the hierarchy, so refreshes stop updating it.
    private void removeTagProperties(View v) {
        mTagProperties.remove(v);

    }


    // Controls whether onClickAdStitching forwards taps to the see-more handling.
    public void setAdStitchingFullScreenClickable(boolean fullScreenClickable) {
        this.mAdStitchingFullScreenClickable = fullScreenClickable;
    }

    // Null is accepted and disables onClickAdStitchingSeeMore, which checks for a listener before
    // doing anything.
    public void setOnAdStitchingClickListener(OnAdStitchingClickListener listener) {
        this.mOnAdStitchingClickListener = listener;
    }


}
