/*
 * Runs one media playback session on the NeuPlayer engine or on a remote connection, and turns
 * engine events into MediaControl callbacks, listener calls and analytics tracker calls. A request
 * enters through open. openRequest applies configuration, may hand off to an advertisement, picks
 * a decoder, creates and configures the player, and calls prepareAsync.
 * MediaEventsListener.onPrepared then fills the bitrate, language and thumbnail lists and passes
 * control to handlePrepared, which starts or pauses according to targetState. playerState records
 * what the player is doing and targetState what the caller asked for; releasePlayer tears the
 * player down and either keeps the request for a later reopen or clears it. Advertisement
 * completion, surface binding and connection changes all re-enter through reopenRequest,
 * openRequest or handlePrepared, while native library and engine setup are static and done on the
 * first successful loadPlayerLibrary call.
 */
package com.garlavo.media.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.garlavo.media.R;
import com.garlavo.media.control.assist.AdStitching;
import com.garlavo.media.control.assist.HandlerTimer;
import com.garlavo.media.control.assist.IDGenerator;
import com.garlavo.media.control.util.MediaUtil;
import com.garlavo.media.core.AbstractPlayer;
import com.garlavo.media.core.ClosedCaptionRender;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.LibNeuPlayer;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.PListData;
import com.garlavo.media.core.PListUtil;
import com.garlavo.media.core.SubtitleRender;
import com.garlavo.media.core.Util;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class MediaPlayerManager implements MediaControl {

    /**
     * Static, so every manager draws its instanceId from one shared sequence. The id is handed to
     * each player as its cookie manager ID and later passed to releaseCookieManager.
     */
    private static final IDGenerator idGenerator = new IDGenerator();

    /**
     * Sorts bitrates in ascending order, and a null entry counts as Integer.MIN_VALUE so it sorts
     * first. The explicit less-than and equals checks avoid the int overflow that subtraction
     * would hit: Integer.MIN_VALUE minus 1000 wraps around to a large positive number.
     */
    private static final Comparator<DataType.IdBitrate> bitrateComparator = new Comparator<DataType.IdBitrate>() {

        @Override
        public int compare(DataType.IdBitrate lhs, DataType.IdBitrate rhs) {
            return compareBitrate(lhs, rhs);
        }

        public int compareBitrate(DataType.IdBitrate lhs, DataType.IdBitrate rhs) {
            int l = lhs != null ? lhs.bitrate : Integer.MIN_VALUE;
            int r = rhs != null ? rhs.bitrate : Integer.MIN_VALUE;
            return l < r ? -1 : (l == r ? 0 : 1);
        }
    };

    /**
     * Set once LibNeuPlayer.loadLibrary succeeds. It is kept apart from engineInitialized, so a
     * failed NeuPlayer.init is retried on the next loadPlayerLibrary call without loading the
     * library again.
     */
    private static boolean libraryLoaded;
    private static boolean engineInitialized;

    static MediaPlayerManager createVideoManager(Context context) {
        return new MediaPlayerManager(context, true);
    }

    static MediaPlayerManager createAudioManager(Context context) {
        return new MediaPlayerManager(context, false);
    }

    private final int instanceId;
    /**
     * Video managers need a bound surface before a local player is created, and their
     * screenOnWhilePlaying defaults to true. Audio managers skip the surface check entirely.
     */
    private final boolean videoMode;
    private final Context context;
    /**
     * A single object that getStrategy refills from the configurator on every call. Every caller
     * receives this same instance, so a later call overwrites what an earlier caller is holding.
     */
    private final MediaStrategy strategy = new MediaStrategy();

    private String userAgent;
    private Map<String, String> headers;
    private MediaControl.Callback callback;
    private MediaConfigurator configurator;
    private NeuPlayer player;

    private MediaRequest mediaRequest;

    /**
     * True after the first onPrepared of the current request. onPrepared reads the old value to
     * tell a first preparation from a re-preparation, and only a clearing release resets it.
     */
    private boolean prepared;
    /**
     * Set when openRequest gets past the surface check and reports onRequestFinished.
     * releasePlayer uses it to decide whether its end-of-session callbacks fire.
     */
    private boolean started;
    private boolean analyticsStarted;
    /**
     * Guards startAnalytics and onRequestStarted so they run once per request, across any number
     * of reopenings, until a clearing release.
     */
    private boolean requestStarted;
    /**
     * Set when a started player is released but the request is kept. A later clearing release then
     * still fires onAdPlayingChanged and stops analytics, even though started is already false.
     */
    private boolean resumePending;
    /**
     * State as this class sets it: 0 after release, 1 while opening, 2 prepared, 3 playing, 4
     * paused, 5 completed, 6 after an error.
     */
    private int playerState;
    /**
     * The state the caller asked for, using the same numbers as playerState. handlePrepared,
     * bindSurface and updatePlaybackEnabled act on it once the player can follow.
     */
    private int targetState;
    private StringBuffer logBuffer;

    /**
     * openRequest calls setHttpTimeout only when all three timeouts are positive; a single zero
     * leaves all three unset.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * 0 means no decoder has been chosen yet. openRequest picks one through chooseDecoderType and
     * keeps it across reopenings until setStrategy or a clearing release puts it back to 0.
     */
    private int decoderType = 0;
    private boolean fullScreen;
    private boolean inAdBreak;
    private boolean screenOnWhilePlaying = true;
    private boolean backgroundPlayback = false;
    /**
     * Read by bindSurface when the target is paused, to decide whether the new surface should be
     * primed with a start-then-pause cycle.
     */
    private boolean pendingSurfaceResume = false;
    private SurfaceHolder surfaceHolder;

    private SubtitleRender subtitleRender;
    private boolean closedCaptionDetected;
    private ClosedCaptionRender closedCaptionRender;
    private int closedCaptionTrack = 0;

    /**
     * Derived in updatePlaybackEnabled as playWhenReady with no advertisement playing. While it is
     * false, play() and handlePrepared leave the player alone and only record targetState.
     */
    private boolean playbackEnabled = true;
    private boolean playWhenReady = true;

    /**
     * Uptime at prepareAsync. onPrepared subtracts it from the current uptime to get the
     * preparation time, or uses -1 when releasePlayer has cleared it.
     */
    private Long prepareStartTime;
    private boolean forceInsecureDecoder;
    private boolean seeking;
    /**
     * Holds the preparation time in milliseconds from onPrepared while an advertisement holds back
     * handlePrepared. The ad callback and onSeekCompleted pass this value on.
     */
    private Long pendingStartPosition;
    /**
     * Position to seek to once a player exists or is ready. openRequest applies it before
     * prepareAsync and handlePrepared applies it through seekTo; a clearing release drops it.
     */
    private Long pendingSeekPosition;

    /**
     * Normalised by setKeyRedirectData and reapplied to every new player in openRequest.
     */
    private String keyRedirectUrl;
    private byte[] keyRedirectData;
    private int bandwidthLimit = 2;
    /**
     * -1 means no bound. openRequest passes the range to the player only when at least one end is
     * above -1.
     */
    private int minBandwidth = -1;
    private int maxBandwidth = -1;

    /**
     * While true, getLastError returns null. handleError sets it from its dump flag and a clearing
     * release sets it back to true.
     */
    private boolean errorCleared = true;
    private MediaError lastError;
    private MediaDrmCallback drmCallback;

    /**
     * Filled by onPrepared as sorted, unmodifiable lists, or null when the player reports none.
     * releasePlayer clears bitrates and audio languages.
     */
    private List<DataType.IdBitrate> bitrates;
    private List<DataType.IdLanguage> audioLanguages;
    private List<DataType.IdLanguage> subtitleLanguages;
    private List<DataType.IdThumbnail> thumbnails;

    /**
     * Each tick reads the position once and hands it to every listener. Each listener's interval
     * is folded through chooseInterval starting from -1, so -1 comes back when there is no
     * listener or the player is not ready.
     */
    private final HandlerTimer positionTimer = new HandlerTimer() {

        @Override
        protected long onUpdate() {
            long interval = -1;
            if (shouldUpdatePosition()) {
                final long currentPosition = getCurrentPosition();
                for (PositionUpdateWrapper wrapper : positionListeners) {
                    interval = chooseInterval(interval, wrapper.intervalMs);
                    wrapper.listener.onPositionUpdate(currentPosition);
                }
            }
            return interval;
        }
    };
    /**
     * LinkedHashSet keeps listeners notified in the order they were added. Because
     * PositionUpdateWrapper compares by listener, the same listener is held only once, with the
     * interval from its first registration.
     */
    private final Set<PositionUpdateWrapper> positionListeners = new LinkedHashSet<>();
    private MediaControl.OnPreparedListener preparedListener;
    private MediaControl.OnID3DataStreamUpdateListener id3DataListener;
    private MediaControl.OnErrorListener errorListener;
    private MediaControl.OnFullScreenChangedListener fullScreenListener;
    private MediaControl.OnCodecInformationReadyListener codecInformationListener;
    private MediaControl.OnCompletionListener completionListener;
    private MediaControl.OnRequestRestartListener restartListener;
    private MediaControl.OnCuePointEventListener cuePointListener;
    private MediaControl.OnAdStitcherUpdateListener adStitcherListener;

    /**
     * Acts only while the connection reports itself connected. It records the current position as
     * pendingSeekPosition and reopens the request without asking the restart listener, so playback
     * carries on from that point. Bit 0x04 of adPolicy decides whether connectionAdEnabled allows
     * ads for the remote session.
     */
    private final MediaConnection.OnConnectionChangedListener connectionListener =
            new MediaConnection.OnConnectionChangedListener() {

                @Override
                public void onConnected(boolean connected, MediaConnection connection) {
                    final boolean remote = isRemote();
                    if (!remote) {
                        return;
                    }

                    long opposite = getCurrentPosition();
                    if (connected) {
                        connectionAdEnabled = (adPolicy & 0x04) != 0;
                        pendingSeekPosition = opposite;
                        reopenRequest(false, connectionAdEnabled);
                    } else {
                        MediaRequest request = mediaRequest;
                        boolean enabled = request == null || request.isEnabled();
                        connectionAdEnabled = (enabled && (adPolicy & 0x08) != 0);
                        pendingSeekPosition = opposite;
                        reopenRequest(false, connectionAdEnabled);
                    }
                }
            };

    private MediaConnection connection;

    /**
     * Bit flags tested elsewhere: 0x01 lets openRequest load the advertisement, 0x02 lets
     * onPrepared load it, and 0x04 and 0x08 feed connectionAdEnabled for remote and local
     * sessions. The default 0x02 enables only the onPrepared check.
     */
    private int adPolicy = 0x02;
    /**
     * Which step an advertisement is holding back: 0 none, 1 an openRequest that returned early, 2
     * a handlePrepared postponed by onPrepared.
     */
    private int adPendingState = 0;

    private MediaAdvertisement advertisement;
    private boolean adPlaying;
    /**
     * True while dismissAdvertisement releases an advertisement, so completion reports raised
     * during that release are ignored.
     */
    private boolean dismissingAd;
    /**
     * Set on a normal ad completion. shouldShowAd then skips ads on reopenings of the same local
     * request until a clearing release resets it.
     */
    private boolean adFinished;
    private boolean connectionAdEnabled;
    /**
     * Runnable stored by runAfterAd while an ad plays. finishAdvertisement runs it when adPlaying
     * changes to false, and drops it in every case.
     */
    private Runnable adCompletionAction;

    /**
     * Resumes whatever the advertisement held back. An abort, or a completion with nothing
     * pending, ends the ad and reopens the request with the restart listener consulted. A normal
     * completion records adFinished and connectionAdEnabled, then reruns the deferred open (state
     * 1), or the deferred handlePrepared with the stored preparation time (state 2) if the player
     * is still ready.
     */
    private final MediaAdvertisement.Callback advertisementCallback =
            new MediaAdvertisement.Callback() {

                @Override
                public void onAdCompleted(MediaAdvertisement advertisement, boolean abort) {
                    if (dismissingAd) {
                        return;
                    }
                    // Reports from an advertisement that has since been replaced are ignored.
                    if (advertisement != MediaPlayerManager.this.advertisement) {
                        return;
                    }

                    // Read and cleared before any reopen, so an openRequest started below begins
                    // with no pending state and can set a new one.
                    int pendingState = adPendingState;
                    adPendingState = 0;

                    boolean abnormal = abort || (pendingState == 0);
                    setAdPlaying(false);

                    if (abnormal) { // abort or canceled
                        finishAdvertisement(advertisement);
                        reopenRequest(false, true);
                    } else {
                        MediaRequest request = mediaRequest;
                        boolean enabled = (request == null || request.isEnabled());
                        if (isRemote()) {
                            // On a remote session, bit 0x04 decides whether the ad counts as
                            // finished. When the request allows ads, the same bit also decides
                            // whether later reopenings may show one.
                            boolean remoteEnabled = ((adPolicy & 0x04) != 0);
                            if (remoteEnabled) {
                                adFinished = true;
                            }
                            if (enabled) {
                                connectionAdEnabled = remoteEnabled;
                            }
                        } else {
                            // Locally the ad always counts as finished, and bit 0x08 decides
                            // whether a later remote session may show ads.
                            adFinished = true;
                            connectionAdEnabled = enabled && ((adPolicy & 0x08) != 0);
                        }

                        switch (pendingState) {
                            case 1:
                                reopenRequest(false, false);
                                break;

                            case 2:
                                // A player released while the ad played is no longer ready, and
                                // then handlePrepared is skipped.
                                if (isPlayerReady()) {
                                    handlePrepared(player, pendingStartPosition);
                                }
                                break;
                        }
                    }
                }
            };

    /**
     * One listener object serves every player this manager creates. attachListeners installs it on
     * a new player and removes it with null before release.
     */
    private final MediaEventsListener eventsListener = new MediaEventsListener();

    private MediaAnalytics mediaAnalytics;
    private MediaAnalytics.MediaTracker mediaTracker;

    /**
     * Keeps only the application context, so a shorter-lived context passed in is not retained.
     * The user agent is built once here and sent with every data source.
     */
    private MediaPlayerManager(Context context, boolean videoMode) {
        context = context.getApplicationContext();
        instanceId = idGenerator.next();
        this.videoMode = videoMode;
        this.screenOnWhilePlaying = videoMode;
        this.context = context;
        this.userAgent = MediaUtil.buildUserAgent(this.context);
    }

    void setCallback(MediaControl.Callback callback) {
        this.callback = callback;
    }

    public void setConfigurator(MediaConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public MediaConfigurator getConfigurator() {
        MediaConfigurator configurator = this.configurator;
        if (configurator == null) {
            Context context = this.context;
            boolean videoMode = this.videoMode;
            if (videoMode) {
                configurator = MediaConfigurator.DefaultMediaConfigurator.createVideo(context);
            } else {
                configurator = MediaConfigurator.DefaultMediaConfigurator.createAudio(context);
            }
            this.configurator = configurator;
        }
        return configurator;
    }

    /**
     * Resets decoderType to 0 so the next openRequest chooses a decoder under the new strategy. It
     * then reopens at the resume position without asking the restart listener.
     */
    public void setStrategy(MediaStrategy strategy) {
        getConfigurator().setStrategy(strategy);
        decoderType = 0;

        reopenRequest(true, false);
    }

    /**
     * Copies the configurator's current strategy into the shared field and returns that same
     * object.
     */
    public MediaStrategy getStrategy() {
        MediaStrategy strategy = this.strategy;
        strategy.copyFrom(getConfigurator().getStrategy());
        return strategy;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public NeuPlayer getPlayer() {
        return player;
    }

    public boolean isPlaybackEnabled() {
        return playbackEnabled;
    }

    /**
     * Recomputes playbackEnabled, which may immediately start or pause a ready player.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        updatePlaybackEnabled();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setHttpTimeouts(int connect, int read, int write) {
        this.connectTimeout = connect;
        this.readTimeout = read;
        this.writeTimeout = write;
    }

    /**
     * The string is converted with the platform default charset before normalisation.
     */
    public void setKeyRedirect(String keyRedirectUrl, String keyRedirectData) {
        byte[] data = null;
        if (keyRedirectData != null) {
            data = keyRedirectData.getBytes();
        }
        setKeyRedirectData(keyRedirectUrl, data);
    }

    /**
     * An empty url becomes null, and data is kept only with a url and a non-empty array. For
     * example, ("", data) stores (null, null) and (url, empty array) stores (url, null). A live
     * player gets the values at once, and openRequest reapplies them to later players.
     */
    public void setKeyRedirectData(String url, byte[] data) {
        if (url != null && url.length() == 0) {
            url = null;
        }
        if (data != null && (url == null || data.length == 0)) {
            data = null;
        }
        this.keyRedirectUrl = url;
        this.keyRedirectData = data;
        NeuPlayer player = this.player;
        if (player != null) {
            player.setKeyRedirect(url, data);
        }
    }

    /**
     * Treats the request as new: the configurator is applied, the request's start time becomes the
     * pending seek, and the target is playing.
     */
    public void open(MediaRequest request) {
        targetState = 3;
        openRequest(request, true);
    }

    /**
     * Reopens the current request with no resume position, so it starts from the request's
     * beginning. The restart listener may take over instead, for example to show an ad.
     */
    public void reload() {
        MediaRequest request = mediaRequest;
        if (request == null) {
            return;
        }
        reopenRequest(false, true);
    }

    /**
     * Records the wish to play before any check, so a surface bound later or a prepare finishing
     * later still starts playback.
     */
    public void play() {
        targetState = 3;
        if (!playbackEnabled || !hasSurfaceOrRemote()) {
            return;
        }

        // Opening or already playing needs nothing more, and prepared or paused starts the
        // existing player. Released, completed and error states fall through to reopen at the
        // resume position, with the restart listener allowed to intercept.
        switch (playerState) {
            case 1:
            case 3:
                return;

            case 2:
            case 4:
                NeuPlayer player = this.player;
                if (player != null) {
                    startPlayback(player, true, true);
                    return;
                }
                break;
            default:
                break;
        }

        reopenRequest(true, true);
    }

    /**
     * Acts when playback is allowed with a surface, or in background playback even without one.
     * Only prepared or playing players are paused; otherwise targetState 4 makes handlePrepared
     * pause once preparation ends.
     */
    public void pause() {
        targetState = 4;
        if ((playbackEnabled && hasSurfaceOrRemote()) || isBackgroundPlayback()) {
            NeuPlayer player = this.player;
            if (player == null) {
                return;
            }

            switch (playerState) {
                case 2:
                case 3:
                    pausePlayback(player, true, true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The flag is also read in createPlayer, so every player created later picks it up.
     */
    public void setForceInsecureDecoder(boolean forceInsecureDecoder) {
        this.forceInsecureDecoder = forceInsecureDecoder;
        if (player != null) {
            player.setForceUseInsecureDecoder();
        }
    }

    @Override
    public void releaseMedia() {
        releasePlayer(true, false);
        targetState = 0;
    }

    /**
     * Before the player is ready the position is only stored; handlePrepared seeks to it later, or
     * openRequest applies it before prepareAsync if a new player is created first.
     */
    public void seekTo(long time) {
        if (isPlayerReady()) {
            pendingSeekPosition = null;
            performSeek(time);
        } else {
            pendingSeekPosition = time;
        }
    }

    /**
     * Notifies the callback and the tracker before the player seeks. The caller must make sure a
     * player exists, as seekTo does through isPlayerReady.
     */
    protected void performSeek(long time) {
        if (callback != null) {
            callback.onPositionChanged(time);
        }
        if (isAnalyticsActive()) {
            mediaTracker.onSeek(time);
        }

        player.seekTo(time);
    }

    /**
     * Does nothing for on-demand or unready streams. A paused live stream is resumed through
     * play() before it jumps to the live edge, and the callback's onStart fires even without a
     * player.
     */
    public void goLive() {
        if (!isLive()) {
            return;
        }

        NeuPlayer player = this.player;
        if (player != null) {
            if (playerState == 4) {
                play();
            }
            player.goLive();
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.mute(muted);
        }
    }

    public boolean isMuted() {
        return player != null && player.isMute();
    }

    public boolean isPlaying() {
        return isPlayerReady() && player.isPlaying();
    }

    public boolean isBufferingNow() {
        return (player != null && player.isBuffering());
    }

    public boolean isCompleted() {
        return playerState == 5;
    }

    @Override
    public boolean isLive() {
        return isPlayerReady() && player.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return mediaRequest;
    }

    // 2: live, 1: on demand, 0: no player
    public int getStreamType() {
        NeuPlayer player = this.player;
        if (player != null) {
            return player.isLive() ? 2 : 1;
        }
        return 0;
    }

    public int getRequestMode() {
        MediaRequest request = mediaRequest;
        if (request != null) {
            return request.getType();
        }
        return 0;
    }

    /**
     * Returns 0 while opening, released or in error, because isPlayerReady is false in those
     * states.
     */
    @Override
    public long getCurrentPosition() {
        if (isPlayerReady()) {
            return player.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public int getDuration() {
        if (isPlayerReady()) {
            return player.getDuration();
        }
        return 0;
    }

    public DataType.SeekRange getSeekRange() {
        NeuPlayer player = this.player;
        if (player != null) {
            return player.getSeekRange();
        }
        return null;
    }

    @Override
    public int getDropFrameCount() {
        NeuPlayer player = this.player;
        return (player != null) ? player.getDropFrameCount() : 0;
    }

    public long getBytesLoaded() {
        NeuPlayer player = this.player;
        return (player != null) ? player.getBytesLoaded() : 0;
    }

    public MultiCDNBytes[] getMultiCDNBytes() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return MediaUtil.parseCdnList(info.multiCDNBytes);
            }
        }
        return null;
    }

    @Override
    public String getMultiCDNBytesString() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return info.multiCDNBytes;
            }
        }
        return null;
    }

    @Override
    public MediaError getLastError() {
        return errorCleared ? null : lastError;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        NeuPlayer player = this.player;
        if (player != null) {
            return player.getInformations();
        }
        return null;
    }

    @Deprecated
    public void setBandwidthLimit(int bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
    }

    public boolean hasMultipleBitrates() {
        return bitrates != null && bitrates.size() > 1;
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return bitrates;
    }

    /**
     * Looks for the player's current bitrate id in the list from the last preparation. It returns
     * null when the list or player is missing, or when no entry matches.
     */
    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        List<DataType.IdBitrate> bitrates = this.bitrates;
        NeuPlayer player = this.player;
        if (bitrates == null || player == null) {
            return null;
        }

        int id = player.getBitrateId();
        for (DataType.IdBitrate bitrate : bitrates) {
            if (bitrate.id == id) {
                return bitrate;
            }
        }
        return null;
    }

    public void setPreferredBitrate(int bitrate) {
        applyBitrate(bitrate, false);
    }

    @Override
    public int getBandwidth() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return info.downloadSpeed;
            }
        }
        return 0;
    }

    /**
     * Negative values become 0. The active value is the one openRequest turns into the player's
     * default bitrate through resolveBitrateCap; the preferred value is only stored in the
     * configurator.
     */
    private void applyBitrate(int bitrate, boolean active) {
        bitrate = Math.max(bitrate, 0);
        if (active) {
            getConfigurator().setActiveBandwidth(bitrate);
        } else {
            getConfigurator().setBandwidth(bitrate);
        }
    }

    /**
     * Values below -1 are raised to -1. On a live player the maximum is capped first: with the
     * software decoder and softBandwidth 1500, a maximum of -1 becomes 1500 and 3000 becomes 1500,
     * while 800 stays 800.
     */
    public void setBandwidthRange(int minBandwidth, int maxBandwidth) {
        minBandwidth = Math.max(minBandwidth, -1);
        maxBandwidth = Math.max(maxBandwidth, -1);
        this.minBandwidth = minBandwidth;
        this.maxBandwidth = maxBandwidth;

        NeuPlayer player = this.player;
        if (player != null) {
            maxBandwidth = resolveBandwidthMax(getStrategy(), decoderType, maxBandwidth);
            player.setBandwidthRange(minBandwidth, maxBandwidth);
        }
    }

    /**
     * The stored active bandwidth is bitrate.bitrate divided by 1000, so 2500000 becomes 2500, the
     * same scale as softBandwidth and the bandwidth range. The callback and tracker hear of the
     * switch before the player does.
     */
    public void switchBitrate(DataType.IdBitrate bitrate) {
        if (bitrate == null) {
            return;
        }
        applyBitrate(bitrate.bitrate / 1000, true);

        if (callback != null) {
            callback.onBitrateChanged(bitrate);
        }
        if (isAnalyticsActive()) {
            mediaTracker.onBitrateSelected(bitrate);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.switchBitrate(bitrate.id);
        }
    }

    public boolean hasMultipleAudioLanguages() {
        return audioLanguages != null && audioLanguages.size() > 1;
    }

    public List<DataType.IdLanguage> getAudioLanguages() {
        return audioLanguages;
    }

    /**
     * Matches the player's audio stream id against the list from the last preparation. It returns
     * null when none matches.
     */
    public DataType.IdLanguage getCurrentAudioLanguage() {
        List<DataType.IdLanguage> languages = audioLanguages;
        NeuPlayer player = this.player;
        if (languages == null || player == null) {
            return null;
        }

        int id = player.getAudioStreamId();
        for (DataType.IdLanguage l : languages) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    public void setPreferredLanguage(String language, String name) {
        setLanguage(language, name, false);
    }

    /**
     * Null or empty arguments are stored as empty strings. Active choices go to the configurator's
     * active fields and preferred ones to its default fields; a live player takes the new default
     * either way.
     */
    public void setLanguage(String language, String name, boolean active) {
        language = TextUtils.isEmpty(language) ? "" : language;
        name = TextUtils.isEmpty(name) ? "" : name;
        if (active) {
            getConfigurator().setActiveLanguageAndName(language, name);
        } else {
            getConfigurator().setLanguageAndName(language, name);
        }
        if (player != null) {
            player.setDefaultLanguage(language, name);
        }
    }

    /**
     * Saves the choice as active so later players open with it. The tracker receives the track
     * name, or the language when the name is empty.
     */
    public void switchAudioTrack(DataType.IdLanguage track) {
        if (track == null) {
            return;
        }

        setLanguage(track.language, track.name, true);

        if (callback != null) {
            callback.onLanguageChanged(track);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.switchAudioStream(track.id);
        }

        if (isAnalyticsActive()) {
            Bundle extras = new Bundle();
            extras.putString("what", "audio_track");
            extras.putString("value",
                    TextUtils.isEmpty(track.name) ? track.language : track.name);
            mediaTracker.onExtrasReceived(extras);
        }
    }

    public List<DataType.IdLanguage> getSubtitleLanguages() {
        return subtitleLanguages;
    }

    public DataType.IdLanguage getCurrentSubtitleLanguage() {
        List<DataType.IdLanguage> languages = subtitleLanguages;
        NeuPlayer player = this.player;

        if (languages == null || player == null) {
            return null;
        }

        int id = player.getSubtitleStreamId();
        for (DataType.IdLanguage l : languages) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /**
     * The choice is not stored in the configurator, so a new player starts with subtitles as
     * updateSubtitleStreams leaves them. Analytics hears only of ids above 0, so switching off is
     * not reported.
     */
    public void switchSubtitleTrack(DataType.IdLanguage track) {
        if (track == null) {
            return;
        }

        if (callback != null) {
            callback.onSubtitleChanged(track);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.switchSubtitleStream(track.id);
        }

        if (isAnalyticsActive() && (track.id > 0)) {
            Bundle extras = new Bundle();
            extras.putString("what", "text_track");
            extras.putString("value",
                    TextUtils.isEmpty(track.name) ? track.language : track.name);
            mediaTracker.onExtrasReceived(extras);
        }
    }

    public boolean isInAdBreak() {
        return inAdBreak;
    }

    public String getPlayerInfoText() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return info.toString();
            }
        }
        return null;
    }

    /**
     * Notifies the callback only on a real change, so setting the same value twice fires once.
     */
    public void setInAdBreak(boolean inAdBreak) {
        if (this.inAdBreak == inAdBreak) {
            return;
        }
        this.inAdBreak = inAdBreak;
        if (callback != null) {
            callback.onFullScreenChanged(inAdBreak);
        }
    }

    public boolean hasClosedCaption() {
        return closedCaptionDetected;
    }

    public int getClosedCaptionTrack() {
        // Reports 0 until the player has detected closed captions, whatever track is stored.
        return closedCaptionDetected ? closedCaptionTrack : 0;
    }

    public void setClosedCaptionTrack(int closedCaptionTrack) {
        applyClosedCaptionTrack(closedCaptionTrack, false);
    }

    /**
     * Negative tracks become 0. Active selections go to the configurator's active field and
     * preferred ones to its default field; openRequest reads the track back with getClosedCaption.
     */
    public void applyClosedCaptionTrack(int track, boolean active) {
        track = Math.max(track, 0);
        if (active) {
            getConfigurator().setActiveClosedCaption(track);
        } else {
            getConfigurator().setClosedCaption(track);
        }
    }

    /**
     * Stores the track as active, remembers it for notifyClosedCaptionDetected, and applies it to
     * a live player. Analytics receives "off" for track 0 and "cc" for any other track.
     */
    public void selectClosedCaption(int track) {
        track = Math.max(track, 0);
        applyClosedCaptionTrack(track, true);
        closedCaptionTrack = track;

        if (callback != null) {
            callback.onRetry(track);
        }

        if (player != null) {
            player.selectClosedCaption(track);
        }

        if (isAnalyticsActive()) {
            Bundle extras = new Bundle();
            extras.putString("what", "text_track");
            extras.putString("value", (track == 0) ? "off" : "cc");
            mediaTracker.onExtrasReceived(extras);
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The listener hears only of real changes.
     */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;

        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenModeChanged(fullScreen);
        }
    }

    public void setScreenOnWhilePlaying(boolean onWhilePlaying) {
        this.screenOnWhilePlaying = onWhilePlaying;
        if (player != null) {
            player.setScreenOnWhilePlaying(onWhilePlaying);
        }
    }

    public int getVideoWidth() {
        NeuPlayer player = this.player;
        return (player != null) ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        NeuPlayer player = this.player;
        return (player != null) ? player.getVideoHeight() : 0;
    }

    /**
     * Speed is clamped to the range 0.125 to 2.0, so 3.0 becomes 2.0 and 0.1 becomes 0.125.
     * Without a player the call is dropped, not remembered.
     */
    public void setPlaybackSpeed(double speed) {
        NeuPlayer player = this.player;
        if (player != null) {
            player.setPlaybackSpeed(Math.min(Math.max(speed, 0.125D), 2.0D));
        }
    }

    public double getPlaybackSpeed() {
        NeuPlayer player = this.player;
        return player != null ? player.getPlaybackSpeed() : 1D;
    }

    public void setDrmCallback(MediaDrmCallback drmCallback) {
        this.drmCallback = drmCallback;
    }

    /**
     * Before the library is loaded this does nothing, and loadPlayerLibrary applies a level from
     * MediaLog.isDebug instead.
     */
    static synchronized void setLoggingEnabled(boolean enabled) {
        if (libraryLoaded) {
            setNativeLogLevel(enabled);
        }
    }

    /**
     * A new surface resumes whatever the target asks for. With no player but a stored request, the
     * request is opened again.
     */
    void bindSurface(SurfaceHolder surfaceHolder) {
        if (!videoMode) {
            throw new UnsupportedOperationException(
                    "Method bindSurface(...) is not supported for audio.");
        }

        this.surfaceHolder = surfaceHolder;
        NeuPlayer player = this.player;
        if (player != null) {
            player.setDisplay(surfaceHolder);
            if (targetState == 3) {
                startPlayback(player, true, true);
            } else if (targetState == 4) {
                // For a paused target waiting on a surface, the player is briefly started and
                // paused again with audio muted. Mute is restored only if it was off before.
                if(isPendingSurfaceResume()){
                    boolean mute = isMuted();
                    if (!mute) {
                        setMuted(true);
                    }
                    startPlayback(player, true, true);
                    pausePlayback(player, true, true);
                    if (!mute) {
                        setMuted(false);
                    }
                }
            }
        } else {
            // Covers a request that openRequest left waiting for a surface, and a player that
            // unbindSurface released; the pending seek carries over.
            MediaRequest request = mediaRequest;
            if (request != null) {
                openRequest(request, false);
            }
        }
    }

    void setBackgroundPlayback(boolean backgroundPlayback) {
        this.backgroundPlayback = backgroundPlayback;
    }

    boolean isBackgroundPlayback() {
        return backgroundPlayback;
    }

    public boolean isPendingSurfaceResume() {
        return pendingSurfaceResume;
    }

    public void setPendingSurfaceResume(boolean pendingSurfaceResume) {
        this.pendingSurfaceResume = pendingSurfaceResume;
    }

    /**
     * Keeps the player when ad stitching, when there was no surface before, or in background
     * playback. Otherwise a local player is released with its position saved, so the next
     * bindSurface reopens there.
     */
    void unbindSurface(boolean adStitching) {
        if (!videoMode) {
            throw new UnsupportedOperationException(
                    "Method unbindSurface() is not supported for audio.");
        }

        // Captured before the holder is cleared, because hasSurfaceOrRemote depends on
        // surfaceHolder.
        boolean hadSurface = hasSurfaceOrRemote();
        this.surfaceHolder = null;

        if (adStitching || !hadSurface || backgroundPlayback) {
            // A local player that is playing is paused unless background playback lets it continue
            // without a display.
            if (!isRemote() && !backgroundPlayback && playerState == 3) {
                pausePlayback(player, true, true);
            }

            NeuPlayer player = this.player;
            if (player != null) {
                player.setDisplay(null);
            }
        } else {
            if (!isRemote()) {
                // Saves the position first, because releasePlayer makes the player unready and
                // getResumePosition would then return null.
                pendingSeekPosition = getResumePosition();
                releasePlayer(false, false);
            }
        }
    }

    void setClosedCaptionRender(ClosedCaptionRender closedCaptionRender) {
        this.closedCaptionRender = closedCaptionRender;
        NeuPlayer player = this.player;
        if (player != null) {
            player.setClosedCaptionRender(closedCaptionRender);
        }
    }

    public void setSubtitleRender(SubtitleRender subtitleRender) {
        this.subtitleRender = subtitleRender;
        NeuPlayer player = this.player;
        if (player != null) {
            player.setSubtitleRender(subtitleRender);
        }
    }

    /**
     * Verbose logging passes 255 to the engine, and anything else passes 6.
     */
    private static void setNativeLogLevel(boolean verbose) {
        if (verbose) {
            NeuPlayer.setLogLevel(255);
        } else {
            NeuPlayer.setLogLevel(6);
        }
    }

    /**
     * Opens a request from scratch (restartPlayer true) or reopens the current one, and always
     * ends with prepareAsync, a wait for an advertisement, a wait for a surface, or handleError.
     * The order matters: release comes first, then bookkeeping and analytics, then the surface
     * check, and only then player creation and configuration.
     */
    private void openRequest(MediaRequest request, boolean restartPlayer) {
        if (request == null) {
            throw new NullPointerException("Media request cannot be null.");
        }
        if (restartPlayer) {
            // Only a new request pushes configurator settings; reopenings keep what has already
            // been applied.
            getConfigurator().apply();
        }

        // A missing URI is not thrown. The error is held until after the request bookkeeping, so
        // callbacks and analytics see the request before handleError reports it.
        MediaError error = null;
        String dataSource = request.getPlayableUri();
        if (dataSource == null) {
            error = new MediaError(16, 60000,
                    "Data source cannot be null.");
        }

        // A new request clears the previous request's state, while a reopen keeps it and drops
        // only the player.
        releasePlayer(restartPlayer, true);
        MediaUtil.pauseMusicPlayer(context);

        mediaRequest = request;
        playerState = 1;

        if (restartPlayer) {
            pendingSeekPosition = request.getStartTime();
        }

        // Check the advertisement before init player.
        boolean showAd = shouldShowAd(restartPlayer);
        // Bit 0x01, or a remote session with connection ads, loads the advertisement now. If it
        // starts playing on a local session, the open stops with adPendingState 1 and the ad
        // callback reopens later.
        if (showAd && ((adPolicy & 0x01) != 0 ||
                (isRemote() && connectionAdEnabled))) {
            MediaAdvertisement advertisement = this.advertisement;
            if (advertisement != null) {
                advertisement.load(request);
                if (adPlaying) {
                    if (!isRemote() || !connectionAdEnabled) {
                        adPendingState = 1;
                        return;
                    }
                }
            }
        }

        // Check decoder type now.
        MediaStrategy strategy = getStrategy();
        int decoderType = this.decoderType;
        // A decoder is chosen only when none is kept. With a null data source the type stays 0,
        // which logOpenRequest reports as unknown.
        if (decoderType == 0) {
            if (error == null) {
                String type = request.getContentType();
                decoderType = chooseDecoderType(strategy, dataSource, type);
            }
            setDecoderType(decoderType);
        }

        // Start analytics session if needed.
        if (!requestStarted) {
            requestStarted = true;
            startAnalytics(); // New analytics session
            if (callback != null) {
                callback.onRequestStarted(request);
            }
            if (isAnalyticsActive()) {
                mediaTracker.onPlay();
            }
        }

        // Errors skip this wait, so a bad request is reported even before a surface exists.
        if ((error == null) && !hasSurfaceOrRemote()) {
            // Reopen after surface has been bound.
            return;
        }

        logOpenRequest(request, strategy, decoderType);

        // Marks the session as started before any error is handled, so the release inside
        // handleError fires the matching end callbacks.
        started = true;
        if (callback != null) {
            callback.onRequestFinished(request);
        }
        if (isAnalyticsActive()) {
            mediaTracker.onStop();
        }

        if (error != null) {
            handleError(error, false);
            return;
        }

        // create new player according to the current decoder type.
        NeuPlayer player;
        try {
            player = createPlayer(decoderType);
        } catch (Exception e) {
            // Creation failures include a failed native library load; the exception message goes
            // into error 60001.
            StringBuffer buffer = getLogBuffer().append("Failed to create media player:\n")
                    .append(e.getMessage());
            handleError(
                    new MediaError(23, 60001, buffer.toString()),
                    false);
            return;
        }
        this.player = player;
        attachListeners(player, eventsListener);

        // set data source to player
        MediaConfigurator configurator = getConfigurator();
        int minBandwidth = this.minBandwidth;
        // The bandwidth ceiling and default bitrate are both limited by softBandwidth when the
        // software decoder is used.
        int maxBandwidth = resolveBandwidthMax(strategy, decoderType, this.maxBandwidth);
        int bitrate = resolveBitrateCap(strategy, configurator, decoderType);

        int track = configurator.getClosedCaption();
        String language = configurator.getLanguage();
        String languageName = configurator.getName();
        boolean adStitching = configurator.isAdStitching();

        String redirectUrl = keyRedirectUrl;

        this.closedCaptionTrack = track;
        player.setScreenOnWhilePlaying(screenOnWhilePlaying);
        player.setClosedCaptionRender(closedCaptionRender);
        player.setSubtitleRender(subtitleRender);
        player.setEnableOrDisableADStitcher(adStitching);
        if (videoMode && surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        try {
            ArrayMap<String, String> headers = new ArrayMap<>();
            // User-Agent is added first, so a User-Agent in the caller's headers replaces it.
            headers.put("User-Agent", userAgent);
            if ((this.headers != null) && !this.headers.isEmpty()) {
                headers.putAll(this.headers);
            }
            applyProxy(player, request);
            player.setDataSource(dataSource, headers);
            player.setCookieManager(instanceId); // update cookie manager ID
            player.setPreciseSeek(true);
            if (connectTimeout > 0 && readTimeout > 0 && writeTimeout > 0) {
                player.setHttpTimeout(connectTimeout, readTimeout, writeTimeout);
            }
            MediaEncryption encryption = request.getEncryption();
            if (encryption != null) {
                player.setKeyData(encryption.getKeyData());
            }
            // Applied before prepareAsync and then cleared, so handlePrepared does not seek a
            // second time.
            if (pendingSeekPosition != null) {
                player.seekTo(pendingSeekPosition);
                pendingSeekPosition = null;
            }
            if (redirectUrl != null) {
                player.setKeyRedirect(redirectUrl, keyRedirectData);
            }
            if (minBandwidth > -1 || maxBandwidth > -1) {
                player.setBandwidthRange(minBandwidth, maxBandwidth);
            }
            if (bitrate > 0) {
                player.setDefaultBitrate(bitrate);
            }
            if (track > 0) {
                player.selectClosedCaption(track);
            }
            if (language != null || languageName != null) {
                player.setDefaultLanguage(language, languageName);
            }
            // A caller-supplied DRM callback wins. Otherwise, on API 18 and above, offline DASH
            // sources use their stored license, and streamed sources get a license callback only
            // when both the license URL and the session id are present.
            if (drmCallback != null) {
                player.setMediaDrmCallback(drmCallback);
            } else if (Build.VERSION.SDK_INT >= 18) {
                if (Util.isOfflineDASHDataSource(dataSource)) {
                    player.setKeySetId(DRMLicenseManager.getInstance().getOfflineLicense(dataSource));
                    DRMLicenseManager.getInstance().activateLicense(dataSource);
                } else {
                    String licenseUrl = request.getLicenseUrl();
                    String authToken = request.getSessionId();
                    if (!TextUtils.isEmpty(licenseUrl) && !TextUtils.isEmpty(authToken)) {
                        player.setMediaDrmCallback(new WidevineMediaDrmCallback(licenseUrl, authToken));
                    }
                }
            }
            // Timing starts immediately before prepareAsync so onPrepared measures only
            // preparation.
            prepareStartTime = SystemClock.uptimeMillis();
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception while configuring becomes error 60002 naming the data source.
            // handleError keeps the request, so reload can retry.
            handleError(new MediaError(23, 60002,
                    "Unable to connect: " + dataSource), false);
        }
    }

    private void applyProxy(NeuPlayer player, MediaRequest request) {
        // Proxy mode simply follows MediaLog.isVerbose for every player.
        player.setEnableProxy(MediaLog.isVerbose());
    }

    /**
     * Returns the one shared buffer after emptying it. Each use must finish before the next call,
     * because the next call wipes the text.
     */
    private StringBuffer getLogBuffer() {
        StringBuffer buffer = this.logBuffer;
        if (buffer == null) {
            this.logBuffer = buffer = new StringBuffer();
        } else {
            buffer.setLength(0);
        }
        return buffer;
    }

    /**
     * Builds a multi-line report of the request, headers, strategy, decoder and versions, only
     * when the logger is ready.
     */
    private void logOpenRequest(MediaRequest request, MediaStrategy strategy, int decoderType) {
        if (!MediaLog.isLoggerReady()) {
            return;
        }

        StringBuffer buffer = getLogBuffer()
                .append("Open media request:\n");
        request.appendTo(buffer, "    ");

        final String limitText = "    ";
        buffer.append("\n \nPlayer information:\n")
                .append(limitText).append("id: '").append(instanceId).append("'\n")
                .append(limitText).append("headers: {");
        Map<String, String> headers = this.headers;
        if (headers != null && !headers.isEmpty()) {
            String separator = "\n";
            if (limitText != null) {
                separator += limitText + "    ";
            }

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                buffer.append(separator)
                        .append(entry.getKey())
                        .append(": ")
                        .append(entry.getValue());
            }
        }
        buffer.append("}\n");

        buffer.append(limitText).append("strategy: '");
        strategy.appendTo(buffer);

        buffer.append("'\n").append(limitText).append("decoder: '");
        switch (decoderType) {
            case 1:
                buffer.append("native_hardware");
                break;

            case 2:
                buffer.append("garlavo_hardware");
                break;

            case 3:
                buffer.append("garlavo_software");
                break;

            case 4:
                buffer.append("remote_connection");
                break;

            default:
                buffer.append("unknown (illegal data source)");
                break;
        }

        buffer.append("'\n").append(limitText).append("version: '").append("7.0922")
                .append("'\n").append(limitText).append("core_version: '").append("19.2.27")
                .append("'");

        MediaLog.logInfo("MediaPlayerManager", buffer);
    }

    /**
     * restoreState takes the resume position, and mayShowAd lets the restart listener claim the
     * restart; when the listener returns true, nothing is reopened here. For example, play() after
     * completion calls (true, true): getResumePosition returns null for a completed player, so the
     * listener receives null, and if it declines, the request reopens with no seek.
     */
    private void reopenRequest(boolean restoreState, boolean mayShowAd) {
        Long pendingSeekPosition = restoreState ? getResumePosition() : null;
        boolean noAd = true;

        if (mayShowAd) {
            MediaControl.OnRequestRestartListener listener = this.restartListener;
            if (listener != null) {
                noAd = !listener.onRequestRestart(pendingSeekPosition);
            }
        }
        MediaRequest request = mediaRequest;
        if (noAd && (request != null)) {
            this.pendingSeekPosition = pendingSeekPosition;
            openRequest(request, false);
        }
    }

    /**
     * Loads the native library on demand and maps decoder 1 to Native, 2 to GarlaVoAuto and any
     * other value to GarlaVoSoftware. On a remote session the player instead wraps the
     * RemoteControl that the connection returns for this request.
     */
    private NeuPlayer createPlayer(int decoderType) {
        if (!loadPlayerLibrary(context)) {
            throw new IllegalStateException("Failed to init player library.");
        }

        NeuPlayer player;
        if (!isRemote()) {
            switch (decoderType) {
                case 1:
                    player = new NeuPlayer(DataType.PlayerType.Native);
                    break;

                case 2:
                    player = new NeuPlayer(DataType.PlayerType.GarlaVoAuto);
                    break;

                default:
                    player = new NeuPlayer(DataType.PlayerType.GarlaVoSoftware);
                    break;
            }
        } else {
            player = new NeuPlayer(new WrappedAbstractPlayer(
                    this.connection.connect(this, this.mediaRequest)));
        }

        if (this.forceInsecureDecoder) {
            player.setForceUseInsecureDecoder();
        }
        return player;
    }

    /**
     * Logs the warning, then forwards it to the tracker's onSourceChanged.
     */
    private void logWarning(String what) {
        if (what != null && MediaLog.isLoggerReady()) {
            MediaLog.logError("MediaPlayerManager", what);
        }

        if (isAnalyticsActive()) {
            mediaTracker.onSourceChanged(what);
        }
    }

    /**
     * Without a surface nothing changes. Otherwise the state becomes 3 even when start is not
     * sent: an automatic start (byUser false) on a remote session leaves the remote device to play
     * on its own, and a player already playing is not started twice.
     */
    private void startPlayback(NeuPlayer player, boolean byUser, boolean play) {
        if (!hasSurfaceOrRemote()) {
            return;
        }

        playerState = 3;
        startPositionUpdates();
        if (!player.isPlaying() && (byUser || !isRemote()) && play) {
            player.start();
        }
        if (callback != null) {
            callback.onReadyChanged(byUser);
        }
        if (isAnalyticsActive()) {
            mediaTracker.onAutoPlayChanged(byUser);
        }
    }

    /**
     * Always records state 4 and notifies, but calls pause only on a player that is playing and
     * only when pause is true.
     */
    private void pausePlayback(NeuPlayer player, boolean byUser, boolean pause) {
        playerState = 4;
        startPositionUpdates();
        if (player.isPlaying() && pause) {
            player.pause();
        }
        if (callback != null) {
            callback.onPlayingChanged(byUser);
        }
        if (isAnalyticsActive()) {
            mediaTracker.onLiveChanged(byUser);
        }
    }

    /**
     * Any clear also drops adPendingState. The return value tells whether adPlaying really
     * changed, and only a change recomputes playbackEnabled.
     */
    private boolean setAdPlaying(boolean playing) {
        if (!playing) {
            adPendingState = 0;
        }

        boolean changed = (adPlaying != playing);
        if (changed) {
            adPlaying = playing;
            updatePlaybackEnabled();
        }
        return changed;
    }

    /**
     * The callback and the stored completion action fire only when adPlaying really goes from true
     * to false. The action is dropped in every case, so it runs at most once.
     */
    private void finishAdvertisement(MediaAdvertisement advertisement) {
        if (setAdPlaying(false)) {
            if (callback != null) {
                callback.onAdvertisement(advertisement);
            }
            if (adCompletionAction != null) {
                adCompletionAction.run();
            }
        }
        adCompletionAction = null;
    }

    /**
     * Ends the ad first, then releases it while dismissingAd is set, so the completion report
     * raised by the release is ignored.
     */
    private void dismissAdvertisement(MediaAdvertisement advertisement) {
        finishAdvertisement(advertisement);
        dismissingAd = true;
        try {
            advertisement.release();
        } finally {
            dismissingAd = false;
        }
    }

    /**
     * Tears down the player and its per-player state. With clearRequest it also drops the request,
     * decoder choice, pending seek and error, and closes the analytics session. Without it, the
     * request stays for reopenRequest or bindSurface, and resumePending remembers that a started
     * session is still open.
     */
    private void releasePlayer(boolean clearRequest, boolean adPlaying) {
        boolean started = this.started;
        NeuPlayer player = this.player;
        if (started) {
            this.started = false;
            if (callback != null) {
                callback.onSeekingChanged(adPlaying);
            }
            if (isAnalyticsActive()) {
                mediaTracker.onSubtitleChanged(adPlaying);
            }
        }

        if (clearRequest) {
            // A session counts as open if it is running now or was left open by an earlier release
            // that kept the request.
            if (started || resumePending) {
                resumePending = false;
                if (callback != null) {
                    callback.onAdPlayingChanged(adPlaying);
                }
                if (isAnalyticsActive()) {
                    mediaTracker.onAdStitchingChanged(adPlaying);
                }
                stopAnalytics();
            }
        } else if (started) {
            resumePending = true;
        }

        playerState = 0;
        if (player != null) {
            // Listeners are detached between stop and release, so callbacks raised by tearing down
            // the old player do not reach this manager.
            player.stop();
            attachListeners(player, null);
            player.release();
            this.player = null;
        }

        seeking = false;
        // Any advertisement is released with the player, so an ad never outlives the playback it
        // belongs to.
        if (advertisement != null) {
            dismissAdvertisement(advertisement);
        }

        closedCaptionDetected = false;

        prepareStartTime = null;
        pendingStartPosition = null;

        bitrates = null;
        audioLanguages = null;

        if (clearRequest) {
            releaseCookieManager(instanceId);
            requestStarted = false;
            prepared = false;
            setDecoderType(0);
            pendingSeekPosition = null;
            mediaRequest = null;
            errorCleared = true;
            adFinished = false;
        }

        System.gc();
    }

    /**
     * dump is true for errors from the player and DRM callbacks, and false for errors raised in
     * openRequest; only the first kind stays visible through getLastError. The request is kept so
     * reload can retry. State 6 is set after the release, because releasePlayer resets playerState
     * to 0.
     */
    private void handleError(MediaError error, boolean dump) {
        errorCleared = (!dump);
        lastError = error;
        if (error != null && MediaLog.isLoggerReady()) {
            MediaLog.logError("MediaPlayerManager", error.toString());
        }
        if (isAnalyticsActive()) {
            mediaTracker.onMuteChanged(dump);
        }

        if (errorListener != null) {
            errorListener.onError(error);
        }

        releasePlayer(false, false);
        playerState = 6;
        targetState = 6;
    }

    /**
     * Reached from onPrepared, from the ad callback after a held-back preparation, or from
     * onSeekCompleted. elapsedTime is the preparation time, or -1 when unknown, and is passed on
     * to the tracker.
     */
    private void handlePrepared(NeuPlayer player, long elapsedTime) {
        playerState = 2;
        startPositionUpdates();

        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (isAnalyticsActive()) {
            mediaTracker.onDurationChanged(elapsedTime);
        }

        // Pending seek
        if (pendingSeekPosition != null) {
            // seekTo now sees a ready player, so it seeks right away and clears the pending
            // position.
            seekTo(pendingSeekPosition);
        }

        if (bitrates != null && callback != null) {
            // Reports -1 instead of the player's bitrate id while no active bandwidth has been
            // set.
            int id = getConfigurator().getActiveBandwidth() == 0 ?
                    -1 : player.getBitrateId();
            callback.onBitratesReady(bitrates, id);
        }

        if (closedCaptionDetected) {
            notifyClosedCaptionDetected();
        }

        List<DataType.IdLanguage> audioLanguages = this.audioLanguages;
        if (audioLanguages != null && callback != null) {
            int id = player.getAudioStreamId();
            callback.onSubtitlesReady(audioLanguages, id);
        }

        List<DataType.IdLanguage> subtitleLanguages = this.subtitleLanguages;
        if (subtitleLanguages != null && callback != null) {
            int id = player.getSubtitleStreamId();
            callback.onAudioTracksReady(subtitleLanguages, id);
        }

        List<DataType.IdThumbnail> thumbnails = this.thumbnails;
        if (thumbnails != null && callback != null) {
            callback.onThumbnailsReady(thumbnails);
        }

        // While playback is disabled, for example during an ad, the player stays prepared and
        // updatePlaybackEnabled acts on targetState later.
        if (playbackEnabled) {
            switch (targetState) {
                case 3:
                    startPlayback(player, false, true);
                    break;
                case 4:
                    pausePlayback(player, false, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The timer is worth running only with at least one listener and a player in states 2 to 5.
     */
    private boolean shouldUpdatePosition() {
        return positionListeners.size() > 0 && isPlayerReady();
    }

    private void startPositionUpdates() {
        if (!shouldUpdatePosition()) {
            return;
        }
        positionTimer.startUpdate();
    }

    private void notifyClosedCaptionDetected() {
        if (callback != null) {
            callback.onRetry(closedCaptionTrack);
        }
    }

    /**
     * Acts only when the computed value changes. For example, an ad starting while playing gives
     * enabled false and pauses state 3; when the ad ends, enabled is true again and targetState 3
     * restarts playback.
     */
    private void updatePlaybackEnabled() {
        boolean enabled = this.playWhenReady && !adPlaying;
        if (playbackEnabled == enabled) {
            return;
        }
        this.playbackEnabled = enabled;

        if (!isPlayerReady()) {
            return;
        }

        if (enabled) {
            if (targetState == 3) {
                startPlayback(this.player, true, true);
            }
        } else {
            if (playerState == 3) {
                pausePlayback(this.player, true, true);
            }
        }
    }

    /**
     * Uses the active bandwidth, capped by softBandwidth for the software decoder. With active
     * 3000 and soft 1500 the result is 1500; an active value of 0 stays 0, so no default bitrate
     * is set.
     */
    private int resolveBitrateCap(MediaStrategy strategy, MediaConfigurator configurator,
                                  int decoderType) {
        int bitrate = configurator.getActiveBandwidth();
        if (decoderType == 3 && bitrate != 0) {
            int soft = strategy.softBandwidth;
            if (soft > -1 && bitrate > soft) {
                bitrate = soft;
            }
        }
        return bitrate;
    }

    /**
     * Only the software decoder is capped. With soft 1500, a maximum of -1 gives 1500 and 3000
     * gives 1500, while 800 stays 800; a soft value of -1 leaves the maximum unchanged.
     */
    private int resolveBandwidthMax(MediaStrategy strategy, int decoderType, int maxBandwidth) {
        if (decoderType == 3) {
            int soft = strategy.softBandwidth;
            if (soft > -1) {
                maxBandwidth = (maxBandwidth > -1) ?
                        Math.min(maxBandwidth, soft) : soft;
            }
        }
        return maxBandwidth;
    }

    private boolean hasSurfaceOrRemote() {
        // Audio managers always pass this check, and video managers pass it with a bound surface
        // or a live remote connection.
        return !videoMode || surfaceHolder != null || isRemote();
    }

    /**
     * Ready means a player exists in states 2 to 5, so completed and paused players can still
     * report position and duration.
     */
    private boolean isPlayerReady() {
        if (player == null) {
            return false;
        }
        switch (playerState) {
            case 0:
            case 1:
            case 6:
                return false;
        }
        return true;
    }

    /**
     * A stored pending seek wins. Otherwise the current position is used only for a ready,
     * on-demand player that has not completed; live streams and completed playback resume from
     * nothing.
     */
    private Long getResumePosition() {
        if (pendingSeekPosition != null) {
            return pendingSeekPosition;
        }
        if (isPlayerReady()) {
            if (!isLive() && playerState != 5) {
                return player.getCurrentPosition();
            }
        }
        return null;
    }

    public boolean isRemote() {
        return isConnectionActive(this.connection);
    }

    /**
     * Moves the connection listener from the old connection to the new one. Setting the same
     * connection again changes nothing.
     */
    public void setConnection(MediaConnection connection) {
        if (this.connection != connection) {
            if (this.connection != null) {
                this.connection.removeConnectionListener(connectionListener);
            }
            if (connection != null) {
                connection.addConnectionListener(connectionListener);
            }
            this.connection = connection;
        }
    }

    public MediaConnection getConnection() {
        return connection;
    }

    private static boolean isConnectionActive(MediaConnection connection) {
        return connection != null && connection.isConnected();
    }

    /**
     * Synchronized and static, so concurrent managers initialise the library and engine together
     * in a single pass. Each stage is marked done only after it succeeds, and a false result makes
     * createPlayer throw.
     */
    public static synchronized boolean loadPlayerLibrary(Context context) {
        if (!libraryLoaded) {
            if (!LibNeuPlayer.loadLibrary(context)) {
                return false;
            }

            setNativeLogLevel(MediaLog.isDebug());
            libraryLoaded = true;
        }

        if (!engineInitialized) {
            if (!NeuPlayer.init()) {
                return false;
            }
            NeuPlayer.setLicense(readLicense(context));
            NeuPlayer.initHttps(R.raw.cacert);
            engineInitialized = true;
        }
        return true;
    }

    /**
     * Looks first for a string resource, then for a raw resource read with its newlines kept;
     * either one is trimmed and must be non-empty. After that it falls back to a fixed string for
     * packages under com.garlavo., and to an empty string for every other package.
     */
    private static String readLicense(Context context) {
        String pkgName = context.getPackageName();
        Resources resource = context.getResources();

        int id = resource.getIdentifier("nlmediaplayer_m_license", "string", pkgName);
        if (id != 0) {
            String license = resource.getString(id);
            if ((license != null) && ((license = license.trim()).length() != 0)) {
                return license;
            }
        }

        id = resource.getIdentifier("m_license", "raw", pkgName);
        if (id != 0) {
            String license = MediaUtil.readStreamWithNewlines(resource.openRawResource(id));
            if ((license != null) && ((license = license.trim()).length() != 0)) {
                return license;
            }
        }

        if (pkgName.startsWith("com.garlavo.")) {
            return "YOUR_LICENSE_KEY";
        }

        return "";
    }

    /**
     * Skipped until both library and engine are ready, because no cookie manager can exist before
     * that.
     */
    public static synchronized void releaseCookieManager(int id) {
        if (libraryLoaded && engineInitialized) {
            NeuPlayer.releaseCookieManager(id);
        }
    }

    // 1: native hardware, 2: garlavo hardware, 3: garlavo software, 4: remote connection
    private int chooseDecoderType(MediaStrategy strategy, String path, String type) {
        // A remote session always uses type 4. MP4 sources always use the native decoder, whatever
        // the strategy says. Otherwise strategy decoder 1 within minSdk to maxSdk gives 1, decoder
        // 1 outside that range or any value but 3 gives 2, and decoder 3 gives 3.
        if (isRemote()) {
            return 4;
        }

        int minVersion = strategy.minSdk, maxVersion = strategy.maxSdk,
                decoderType = strategy.decoder;

        DataType.SourceType sourceType = NeuPlayer.checkSourceType(path);
        if (sourceType == DataType.SourceType.MP4) {
            return 1;
        }

        boolean unsupported =
                ((decoderType != 1) ||
                        (Build.VERSION.SDK_INT > maxVersion) ||
                        (Build.VERSION.SDK_INT < minVersion));
        if (unsupported) {
            return (decoderType != 3) ? 2 : 3;
        }

        return 1;
    }

    private void setDecoderType(int decoderType) {
        // Only real changes reach the callback, so repeated reopenings with the same decoder stay
        // silent.
        if (this.decoderType == decoderType) {
            return;
        }
        this.decoderType = decoderType;

        if (callback != null) {
            // Notify the change of decoder type to the callback by onBufferingPercent().
            callback.onBufferingPercent(decoderType);
        }
    }

    /**
     * Without an analytics object nothing starts and isAnalyticsActive stays false for the
     * session.
     */
    private void startAnalytics() {
        MediaAnalytics analytics = this.mediaAnalytics;
        if (analytics != null) {
            analyticsStarted = true;
            mediaTracker = analytics.createTracker(this);
        }
    }

    /**
     * Hands the tracker back through setTracker only when a session was started, then drops it.
     * Calling it again does nothing more.
     */
    private void stopAnalytics() {
        MediaAnalytics analytics = this.mediaAnalytics;
        if (analytics != null && analyticsStarted) {
            analytics.setTracker(mediaTracker);
        }
        analyticsStarted = false;
        mediaTracker = null;
    }

    /**
     * Analytics is silent during remote sessions even with a tracker present.
     */
    private boolean isAnalyticsActive() {
        return mediaTracker != null && !isRemote();
    }

    /**
     * A request that disables ads blocks them, and a remote session follows connectionAdEnabled.
     * Locally, new media always may show an ad, while a reopen may show one only if no ad has
     * finished for this request yet.
     */
    private boolean shouldShowAd(boolean newMedia) {
        MediaRequest request = this.mediaRequest;
        if (request != null && !request.isEnabled()) {
            return false;
        }
        if (isRemote()) {
            return this.connectionAdEnabled;
        }
        return newMedia || !adFinished;
    }

    @Override
    public void setOnPreparedListener(MediaControl.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(MediaControl.OnID3DataStreamUpdateListener listener) {
        this.id3DataListener = listener;
    }

    @Override
    public void setOnCuePointEventListener(MediaControl.OnCuePointEventListener listener) {
        this.cuePointListener = listener;
    }

    @Override
    public void setOnCodecInformationReadyListener(MediaControl.OnCodecInformationReadyListener listener) {
        this.codecInformationListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaControl.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaControl.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnRequestRestartListener(MediaControl.OnRequestRestartListener listener) {
        this.restartListener = listener;
    }

    @Override
    public void setOnFullScreenChangedListener(MediaControl.OnFullScreenChangedListener listener) {
        this.fullScreenListener = listener;
    }

    @Override
    public void setOnAdStitcherUpdateListener(MediaControl.OnAdStitcherUpdateListener listener) {
        this.adStitcherListener = listener;
    }

    /**
     * Registers with a 500 ms interval.
     */
    public void addPositionListener(MediaControl.OnPositionUpdateListener listener) {
        addTimedPositionListener(listener, 500L);
    }

    /**
     * A listener already registered keeps its first interval, because the set treats the new
     * wrapper as equal to the old one. Updates start at once if the player is ready.
     */
    public void addTimedPositionListener(MediaControl.OnPositionUpdateListener listener, long interval) {
        if (listener == null) {
            throw new NullPointerException("Listener must NOT be null.");
        }
        if (interval <= 0) {
            throw new IllegalArgumentException("Interval must greater than 0.");
        }

        positionListeners.add(new PositionUpdateWrapper(listener, interval));
        startPositionUpdates();
    }

    /**
     * Finds the wrapper by listener identity. The timer is not stopped here: its next tick finds
     * the set empty and returns -1.
     */
    public void removePositionListener(MediaControl.OnPositionUpdateListener listener) {
        if (listener != null) {
            Set<PositionUpdateWrapper> listeners = this.positionListeners;
            PositionUpdateWrapper target = null;
            for (PositionUpdateWrapper wrapper : listeners) {
                if (wrapper != null && wrapper.listener == listener) {
                    target = wrapper;
                    break;
                }
            }
            if (target != null) {
                listeners.remove(target);
            }
        }
    }

    public boolean hasExtendFlag(int flag) {
        NeuPlayer player = this.player;
        // True when any bit of flag is also set in the player's extend flags; with no player it is
        // always false.
        return (player != null) && ((flag & player.getExtendFlags()) != 0x0);
    }

    public void setAdPolicy(int policy) {
        this.adPolicy = policy;
    }

    public boolean isAdFinished() {
        return adFinished;
    }

    public MediaAdvertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Replacing an advertisement releases the old one through dismissAdvertisement. Only the new
     * one gets the callback, and the identity check in that callback ignores reports from the old
     * one.
     */
    public void setAdvertisement(MediaAdvertisement advertisement) {
        MediaAdvertisement original = this.advertisement;
        if (advertisement == original) {
            return;
        }

        this.advertisement = advertisement;
        if (original != null) {
            dismissAdvertisement(original);
        }
        if (advertisement != null) {
            advertisement.addCallback(advertisementCallback);
        }
    }

    /**
     * Loads the ad with no request and checks whether it started. If it did, the runnable is kept
     * for finishAdvertisement and true is returned; if not, the runnable runs now and false is
     * returned.
     */
    public boolean runAfterAd(Runnable runnable) {
        MediaAdvertisement advertisement = this.advertisement;
        boolean running = false;
        if (advertisement != null) {
            advertisement.load((MediaRequest) null);
            running = adPlaying;
        }

        if (!running) {
            this.adCompletionAction = null;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            this.adCompletionAction = runnable;
        }
        return running;
    }

    public void pauseAdvertisement() {
        if (adPlaying && advertisement != null) {
            advertisement.pause();
        }
    }

    public void resumeAdvertisement() {
        if (adPlaying && advertisement != null) {
            advertisement.resume();
        }
    }

    /**
     * Needs thumbnails from the last preparation and a request whose playable URI yields a
     * non-empty base URL.
     */
    public boolean hasThumbnailPreview() {
        List<DataType.IdThumbnail> thumbnails = getThumbnails();
        return (thumbnails != null) && (mediaRequest != null) &&
                !TextUtils.isEmpty(MediaUtil.getBaseUrl(mediaRequest.getPlayableUri()));
    }

    public List<DataType.IdThumbnail> getThumbnails() {
        return thumbnails;
    }

    /**
     * Closes any session of the previous analytics first. The new one takes effect at the next
     * startAnalytics, which runs when a request starts.
     */
    public void setAnalytics(MediaAnalytics mediaAnalytics) {
        stopAnalytics();
        this.mediaAnalytics = mediaAnalytics;
    }

    /**
     * Passing null detaches every listener, which releasePlayer does before release.
     */
    private static void attachListeners(NeuPlayer player, MediaEventsListener listener) {
        player.setOnPreparedListener(listener);
        player.setOnBitrateChangedListener(listener);
        player.setOnClosedCaptionDetectedListener(listener);
        player.setOnCodecInformationListener(listener);
        player.setOnID3DataStreamListener(listener);
        player.setOnSeekCompletedListener(listener);
        player.setOnSeekRangeChangedListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        player.setOnBufferTimeListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnADClickListener(listener);
    }

    /**
     * Pairs a listener with its interval. Equality and hash come from the listener only, so the
     * set holds at most one wrapper per listener.
     */
    private static final class PositionUpdateWrapper {

        final long intervalMs;
        final MediaControl.OnPositionUpdateListener listener;

        PositionUpdateWrapper(MediaControl.OnPositionUpdateListener listener, long interval) {
            this.intervalMs = interval;
            this.listener = listener;
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            MediaControl.OnPositionUpdateListener l =
                    (o instanceof PositionUpdateWrapper) ? ((PositionUpdateWrapper) o).listener :
                            (o instanceof MediaControl.OnPositionUpdateListener) ?
                                    (MediaControl.OnPositionUpdateListener) o : null;
            return (l != null) && this.listener.equals(l);
        }
    }

    /**
     * License callback for streamed DRM content, built in openRequest from the request's license
     * URL and session id. Failures are reported on the main thread through handleError with dump
     * set.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private class WidevineMediaDrmCallback implements MediaDrmCallback {

        private String licenseUrl;
        private String authToken;

        private Handler handler = new Handler(Looper.getMainLooper());

        public WidevineMediaDrmCallback(String licenseUrl, String authToken) {
            this.licenseUrl = licenseUrl;
            this.authToken = authToken;
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) {
            String url = request.getDefaultUrl() + "&signedRequest=" +
                    new String(request.getData());
            StringBuilder error = new StringBuilder();
            byte[] result = Util.executePost(url, null, null, error);
            if (result == null) {
                reportError(9, 60003, error);
            }
            return result;
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("Content-Type", "application/x-www-form-urlencoded");
            properties.put("Authorization", authToken);
            properties.put("CustomData", authToken);

            StringBuilder error = new StringBuilder();
            byte[] result = Util.executePost(licenseUrl, request.getData(), properties, error);
            if (result == null) {
                reportError(9, 60004, error);
            }
            return result;
        }

        /**
         * The message is copied out before the buffer is cleared, because the posted Runnable runs
         * later on the main looper.
         */
        private void reportError(final int domain, final int errorCode,
                                 StringBuilder buffer) {
            final String errorMessage = errorMessageFrom(buffer);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    handleError(new MediaError(domain, errorCode, errorMessage), true);
                }
            });

            buffer.setLength(0);
        }

        /**
         * Falls back to a fixed message when the request left no error text.
         */
        private String errorMessageFrom(StringBuilder bu) {
            String message = bu.toString();
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
            return "Request DRM License Error";
        }
    }

    /**
     * Receives every event from the current player and turns it into callbacks, listener calls and
     * tracker calls on the manager.
     */
    private class MediaEventsListener implements NeuPlayer.OnADClickListener, NeuPlayer.OnBitrateChangedListener,
            NeuPlayer.OnBufferTimeListener, NeuPlayer.OnClosedCaptionDetectedListener,
            NeuPlayer.OnCodecInformationListener, NeuPlayer.OnCompletionListener, NeuPlayer.OnErrorListener,
            NeuPlayer.OnID3DataStreamListener, NeuPlayer.OnPreparedListener, NeuPlayer.OnSeekCompletedListener,
            NeuPlayer.OnSeekRangeChangedListener, NeuPlayer.OnVideoSizeChangedListener {

        @Override
        public void onPrepared(NeuPlayer mp) {
            Long prepareStart = prepareStartTime;
            final long timePrepare = prepareStart != null ?
                    SystemClock.uptimeMillis() - prepareStart : -1L;
            if (MediaLog.isLoggerReady()) {
                StringBuffer buffer = getLogBuffer();
                buffer.append("Media prepared in ").append(timePrepare).append(" milliseconds.");
                MediaLog.logInfo("MediaPlayerManager", buffer);
            }

            // The previous value marks whether this request was already prepared once, so
            // shouldShowAd treats only the first preparation as new media.
            boolean restore = prepared;
            prepared = true;
            updateBitrates(mp);
            updateAudioStreams(mp);
            updateSubtitleStreams(mp);
            updateThumbnails(mp);

            // Requires bit 0x02 and no remote ad session, and then defers to shouldShowAd.
            boolean canProcessAd = (adPolicy & 0x02) != 0 &&
                    (!isRemote() || !connectionAdEnabled) &&
                    shouldShowAd(!restore);
            if (canProcessAd) {
                MediaAdvertisement advertisement = MediaPlayerManager.this.advertisement;
                if (advertisement != null) {
                    // Live streams pass -1 as the duration.
                    long duration = !mp.isLive() ? mp.getDuration() : -1L;
                    advertisement.loadAt(mediaRequest, duration);
                    if (adPlaying) {
                        pendingStartPosition = timePrepare;
                        adPendingState = 2;
                        return;
                    }
                }
            }
            MediaPlayerManager.this.handlePrepared(mp, timePrepare);
        }

        /**
         * With the software decoder, entries above softBandwidth times 1000 are dropped. For
         * example, softBandwidth 1500 keeps 800000 and 1200000 but drops 2000000. An empty result
         * becomes null; anything left is sorted ascending and wrapped as unmodifiable.
         */
        private void updateBitrates(NeuPlayer mp) {
            List<DataType.IdBitrate> bitrates = mp.getBitrates();
            if ((bitrates == null) || bitrates.isEmpty()) {
                bitrates = null;
            } else {
                if (decoderType == 3) {
                    int soft = getStrategy().softBandwidth * 1000;
                    if (soft > -1) {
                        List<DataType.IdBitrate> ok = null;
                        for (DataType.IdBitrate bitrate : bitrates) {
                            if ((bitrate != null) && (bitrate.bitrate <= soft)) {
                                if (ok == null) {
                                    ok = new ArrayList<>();
                                }
                                ok.add(bitrate);
                            }
                        }
                        bitrates = ok;
                    }
                }

                if ((bitrates != null) && !bitrates.isEmpty()) {
                    Collections.sort(bitrates, bitrateComparator);
                    bitrates = Collections.unmodifiableList(bitrates);
                } else {
                    bitrates = null;
                }
            }
            MediaPlayerManager.this.bitrates = bitrates;
        }

        private void updateAudioStreams(NeuPlayer mp) {
            List<DataType.IdLanguage> languages = mp.getAudioStreams();
            if ((languages == null) || languages.isEmpty()) {
                languages = null;
            } else {
                languages = Collections.unmodifiableList(languages);
            }
            MediaPlayerManager.this.audioLanguages = languages;
        }

        private void updateSubtitleStreams(NeuPlayer mp) {
            List<DataType.IdLanguage> languages = mp.getSubtitleStreams();
            if ((languages == null) || languages.isEmpty()) {
                languages = null;
            } else {
                languages = Collections.unmodifiableList(languages);
            }
            MediaPlayerManager.this.subtitleLanguages = languages;
            // A subtitle the player selected on its own is switched off, so subtitles start
            // disabled until switchSubtitleTrack picks one.
            if ((subtitleLanguages != null) && (mp.getSubtitleStreamId() >= 0)) {
                // Currently selected the subtitle, disable it.
                mp.switchSubtitleStream(-1);
            }
        }

        private void updateThumbnails(NeuPlayer mp) {
            List<DataType.IdThumbnail> thumbnails = mp.getThumbnailStreams();
            if ((thumbnails == null) || thumbnails.isEmpty()) {
                thumbnails = null;
            } else {
                thumbnails = Collections.unmodifiableList(thumbnails);
            }
            MediaPlayerManager.this.thumbnails = thumbnails;
        }

        @Override
        public void onBitrateChanged(NeuPlayer mp, int bitrate) {
            if (callback != null) {
                callback.onVolumeChanged(bitrate);
            }
            if (isAnalyticsActive()) {
                mediaTracker.onBandwidthChanged(bitrate);
            }
        }

        @Override
        public void onClosedCaptionDetected(NeuPlayer mp, boolean ccDetected) {
            if (ccDetected && !closedCaptionDetected) {
                closedCaptionDetected = true;
                if (isPlayerReady()) {
                    notifyClosedCaptionDetected();
                }
            }
        }

        @Override
        public void onClosedCaptionDetected(NeuPlayer mp, int track, boolean ccDetected) {

        }

        @Override
        public void onID3DataStream(NeuPlayer mp, long streamA, long streamV,
                                    byte[] src, int len) {
            if (id3DataListener != null) {
                id3DataListener.onID3DataUpdate(streamA, streamV, src, len);
            }
            handleID3Data(src, len);
        }

        /**
         * Decodes len bytes as UTF-8 and parses them as a property list. It looks for an "ad-list"
         * array in the root dictionary. The first entry whose cueType is PreStart or PostStop
         * fires the matching cue listener and ends the scan; entries without a cueType are
         * skipped.
         */
        private void handleID3Data(byte[] src, int len) {
            if (src == null || src.length == 0 || cuePointListener == null) {
                return;
            }
            try {
                String pl = new String(src, 0, len, "UTF-8");
                pl = PListUtil.filterPListData(pl);
                if (TextUtils.isEmpty(pl)) {
                    return;
                }
                PListData data = PListUtil.parse(pl);
                if (data == null || data.getpList() == null) {
                    return;
                }
                Dict dict = (Dict) (data.getpList().getRootElement());
                Map<String, PListObject> map = dict.getConfigMap();
                if (map == null || map.isEmpty()) {
                    return;
                }

                if (!map.containsKey("ad-list")) {
                    return;
                }
                Array array = (Array) map.get("ad-list");
                if (array == null || array.isEmpty()) {
                    return;
                }

                Iterator<?> it = array.iterator();
                while (it.hasNext()) {
                    PListObject object = (PListObject) it.next();
                    Dict entry = (Dict) object;
                    PListObject cueTypeObj = entry.getConfigMap().get("cueType");
                    if (cueTypeObj == null) {
                        continue;
                    }
                    String cueType = ((com.longevitysoft.android.xml.plist.domain.String) cueTypeObj).getValue();
                    if (TextUtils.isEmpty(cueType)) {
                        continue;
                    }

                    if (TextUtils.equals(cueType, "PreStart")) {
                        cuePointListener.onCuePointReached();
                        return;
                    } else if (TextUtils.equals(cueType, "PostStop")) {
                        cuePointListener.onCuePointExited();
                        return;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCodecInformationReady(NeuPlayer mediaPlayer) {
            Map<String, String> info = mediaPlayer.getInformations();
            if (codecInformationListener != null) {
                codecInformationListener.onCodecInformationReady(info);
            }
            if (isAnalyticsActive()) {
                mediaTracker.onCodecInformation(info);
            }
        }

        @Override
        public void onSeekCompleted(NeuPlayer mp) {
            boolean seeking = MediaPlayerManager.this.seeking;
            MediaPlayerManager.this.seeking = false;
            if (seeking) {
                long start = -1L;
                Long opposite = pendingStartPosition;
                if (opposite != null) {
                    start = opposite;
                }
                handlePrepared(mp, start);
            } else {
                if (callback != null) {
                    callback.onCompleted();
                }
                if (isAnalyticsActive()) {
                    mediaTracker.onComplete();
                }
            }
        }

        @Override
        public void onSeekRangeChanged(NeuPlayer mp, DataType.SeekRange range) {
            if (callback != null) {
                callback.onSeekRangeChanged(range);
            }
        }

        @Override
        public void onVideoSizeChanged(NeuPlayer mp, int width, int height) {
            if (MediaLog.isLoggerReady()) {
                StringBuffer buffer = getLogBuffer();
                buffer.append("Video size changed: ").append(width)
                        .append(" * ").append(height);
                MediaLog.logDebug("MediaPlayerManager", buffer);
            }

            if (width != 0 && height != 0 && callback != null) {
                callback.onResolutionChanged(width, height);
            }
        }

        @Override
        public void onBufferStart(NeuPlayer mp) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logInfo("MediaPlayerManager", "Start buffering....");
            }

            if (callback != null) {
                callback.onLoadingChanged(true);
            }
            if (isAnalyticsActive()) {
                mediaTracker.onError();
            }
        }

        @Override
        public void onBufferFinish(NeuPlayer mp, long time) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logInfo("MediaPlayerManager", "Stop buffering....");
            }

            if (callback != null) {
                callback.onLoadingChanged(false);
                callback.onDurationChanged(time);
            }
            if (isAnalyticsActive()) {
                mediaTracker.onBufferDuration(time);
            }
        }

        @Override
        public void onCompletion(NeuPlayer mp) {
            mp.stop();
            playerState = 5;
            targetState = 5;
            startPositionUpdates();
            if (isAnalyticsActive()) {
                mediaTracker.onPause();
            }
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }

        @Override
        public void onError(NeuPlayer mp, int domain, int code, String message) {
            int statusCode = parseHttpCode(message);
            MediaPlayerManager.this.handleError(
                    new MediaError(domain, code, statusCode, message), true);
        }

        /**
         * Reads an httpCode field from a JSON message. For example, {"httpCode":"404"} gives 404,
         * while plain text, a missing field or a non-numeric value gives -1.
         */
        private int parseHttpCode(String message) {
            if (TextUtils.isEmpty(message)) {
                return -1;
            }

            try {
                String httpCode = new JSONObject(message).optString("httpCode");
                if (!TextUtils.isEmpty(httpCode)) {
                    return Integer.parseInt(httpCode);
                }
            } catch (JSONException | NumberFormatException e) {
                // Fail to parse the errorMessage.
            }
            return -1;
        }

        @Override
        public boolean onWarning(NeuPlayer mp, String message) {
            MediaPlayerManager.this.logWarning(message);
            return true;
        }

        @Override
        public boolean onDownloadError(NeuPlayer mediaPlayer, DataType.DownloadError error) {
            if (error != null && (MediaLog.isLoggerReady())) {
                MediaLog.logError("MediaPlayerManager", getLogBuffer().append("Download Error:")
                        .append("\n    ").append("m3u8 count: ").append(error.m3u8Count)
                        .append("\n    ").append("ts count: ").append(error.tsCount)
                        .append("\n    ").append("key count: ").append(error.keyCount)
                        .append("\n    ").append("description: ").append(error.description));
            }
            return false;
        }

        @Override
        public void onADClickStart(String url, String originClickUrl) {
            if (adStitcherListener != null) {
                adStitcherListener.onAdStitcherUpdate(
                        AdStitching.AdStitchingUtil.create(url, originClickUrl));
            }
        }

        @Override
        public void onADClickEnd() {
            if (adStitcherListener != null) {
                adStitcherListener.onAdStitcherReset();
            }
        }
    }

    /**
     * Adapts a remote RemoteControl to AbstractPlayer, so NeuPlayer can drive a remote session
     * like a local one. Commands pass straight through, and remote events are turned into the
     * registered player listeners.
     */
    private class WrappedAbstractPlayer implements AbstractPlayer {

        private final MediaConnection.RemoteControl remoteControl;

        private AbstractPlayer.OnPreparedListener preparedListener;
        private AbstractPlayer.OnVideoSizeChangedListener videoSizeListener;
        private AbstractPlayer.OnCompletionListener completionListener;
        private AbstractPlayer.OnBufferingUpdateListener bufferingUpdateListener;
        private AbstractPlayer.OnBufferingStatusListener bufferingStatusListener;
        private AbstractPlayer.OnClosedCaptionDetectedListener closedCaptionListener;
        private AbstractPlayer.OnSeekCompletedListener seekCompletedListener;
        private AbstractPlayer.OnErrorListener errorListener;

        /**
         * remoteCallback is a field initialiser, so it already exists when the constructor
         * registers it.
         */
        WrappedAbstractPlayer(MediaConnection.RemoteControl remoteControl) {
            this.remoteControl = remoteControl;
            remoteControl.setCallback(remoteCallback);
        }

        @Override
        public void setDisplay(SurfaceHolder display) {
        }

        @Override
        public void prepareAsync() {
            remoteControl.prepare();
        }

        @Override
        public void start() {
            remoteControl.start();
        }

        @Override
        public void pause() {
            remoteControl.pause();
        }

        @Override
        public void stop() {
            remoteControl.stop();
        }

        @Override
        public void release() {
            remoteControl.release();
        }

        @Override
        public void seekTo(long msec) {
            remoteControl.seekTo(msec);
        }

        @Override
        public void setVolume(float left, float right) {
            remoteControl.setVolume(left, right);
        }

        @Override
        public int getVideoWidth() {
            return remoteControl.getWidth();
        }

        @Override
        public int getVideoHeight() {
            return remoteControl.getHeight();
        }

        @Override
        public boolean isLive() {
            return remoteControl.isLive();
        }

        @Override
        public boolean isPlaying() {
            return remoteControl.isPlaying();
        }

        @Override
        public boolean isPaused() {
            return remoteControl.isPaused();
        }

        @Override
        public boolean isStopped() {
            return remoteControl.isCompleted();
        }

        @Override
        public boolean isBuffering() {
            return remoteControl.isBuffering();
        }

        @Override
        public boolean canSeek() {
            return remoteControl.canSeek();
        }

        @Override
        public boolean canPreSeek() {
            return remoteControl.canPreSeek();
        }

        @Override
        public int getExtendFlags() {
            return remoteControl.getExtendFlags();
        }

        @Override
        public long getDuration() {
            return remoteControl.getDurationMs();
        }

        @Override
        public long getCurrentPosition() {
            return remoteControl.getCurrentPosition();
        }

        @Override
        public void setOnPreparedListener(AbstractPlayer.OnPreparedListener l) {
            this.preparedListener = l;
        }

        @Override
        public void setOnVideoSizeChangedListener(AbstractPlayer.OnVideoSizeChangedListener l) {
            this.videoSizeListener = l;
        }

        @Override
        public void setOnCompletionListener(AbstractPlayer.OnCompletionListener l) {
            this.completionListener = l;
        }

        @Override
        public void setOnBufferingUpdateListener(AbstractPlayer.OnBufferingUpdateListener l) {
            this.bufferingUpdateListener = l;
        }

        @Override
        public void setOnBufferingStatusListener(AbstractPlayer.OnBufferingStatusListener l) {
            this.bufferingStatusListener = l;
        }

        @Override
        public void setOnClosedCaptionDetectedListener(AbstractPlayer.OnClosedCaptionDetectedListener l) {
            this.closedCaptionListener = l;
        }

        @Override
        public void setOnSeekCompletedListener(AbstractPlayer.OnSeekCompletedListener l) {
            this.seekCompletedListener = l;
        }

        @Override
        public void setOnErrorListener(AbstractPlayer.OnErrorListener l) {
            this.errorListener = l;
        }

        /**
         * Passes the manager's current player field to each listener. Remote preparation failures
         * (prepared false) raise no event here.
         */
        private final MediaConnection.RemoteControl.Callback remoteCallback = new MediaConnection.RemoteControl.Callback() {

            @Override
            public void onPrepared(MediaConnection.RemoteControl control, boolean prepared) {
                if (prepared) {
                    AbstractPlayer.OnPreparedListener listener = preparedListener;
                    if (listener != null) {
                        listener.onPrepared(player);
                    }
                }
            }

            @Override
            public void onSeek(MediaConnection.RemoteControl control, long position) {
                AbstractPlayer.OnSeekCompletedListener listener = seekCompletedListener;
                if (listener != null) {
                    listener.onSeekCompleted(player);
                }
            }

            @Override
            public void onPlayingChanged(MediaConnection.RemoteControl control, boolean playing) {
                if (playing) {
                    boolean buffering = remoteControl.isBuffering();
                    AbstractPlayer.OnBufferingStatusListener listener = bufferingStatusListener;
                    if (listener != null) {
                        if (buffering) {
                            listener.onBufferStart(player);
                        } else {
                            listener.onBufferFinish(player, 0);
                        }
                    }
                } else if (remoteControl.isCompleted()) {
                    AbstractPlayer.OnCompletionListener listener = completionListener;
                    if (listener != null) {
                        listener.onCompletion(player);
                    }
                }
            }
        };
    }

}
