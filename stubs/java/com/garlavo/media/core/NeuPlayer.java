// Stand-in for NeuPlayer, the native player engine (com.garlavo.media.core) that the source tree
// leaves out. It decodes and shows nothing: it opens the HLS playlist it is given over HTTP, reads
// the variants (bitrates, resolutions, codecs), the audio and subtitle renditions and the length of
// the stream, then runs a clock for position, pause, seek and completion, and calls the listeners
// the media control registers. Built on a player the caller hands in (AbstractPlayer), it drives
// that player instead. It has no licence server to ask, so its licence step refuses every key, and
// nothing plays locally: prepareAsync reports the licence error (ERROR_DOMAIN_LICENSE). Tests begin
// behind that step: a test in this package enters at prepareLicensed(), the step that follows it.
package com.garlavo.media.core;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garlavo.media.core.drm.MediaDrmCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeuPlayer {

    private static final String TAG = "NeuPlayer";

    /** Error domains passed to OnErrorListener.onError. */
    public static final int ERROR_DOMAIN_DOWNLOAD = 1;
    public static final int ERROR_DOMAIN_SOURCE = 2;
    public static final int ERROR_DOMAIN_LICENSE = 3;

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private static int logLevel = 6;
    private static final Map<Integer, CookieManager> cookieManagers = new HashMap<>();

    public interface OnPreparedListener extends AbstractPlayer.OnPreparedListener {
    }

    public interface OnCompletionListener extends AbstractPlayer.OnCompletionListener {
    }

    public interface OnSeekCompletedListener extends AbstractPlayer.OnSeekCompletedListener {
    }

    public interface OnVideoSizeChangedListener extends AbstractPlayer.OnVideoSizeChangedListener {
    }

    public interface OnBufferTimeListener extends AbstractPlayer.OnBufferingStatusListener {
    }

    public interface OnClosedCaptionDetectedListener extends AbstractPlayer.OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuPlayer player, int track, boolean detected);
    }

    public interface OnErrorListener extends AbstractPlayer.OnErrorListener {
        boolean onWarning(NeuPlayer player, String message);

        boolean onDownloadError(NeuPlayer player, DataType.DownloadError error);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(NeuPlayer player, int bitrate);
    }

    public interface OnCodecInformationListener {
        void onCodecInformationReady(NeuPlayer player);
    }

    public interface OnID3DataStreamListener {
        void onID3DataStream(NeuPlayer player, long streamA, long streamV, byte[] data, int length);
    }

    public interface OnSeekRangeChangedListener {
        void onSeekRangeChanged(NeuPlayer player, DataType.SeekRange range);
    }

    public interface OnADClickListener {
        void onADClickStart(String url, String originClickUrl);

        void onADClickEnd();
    }

    /** A variant of the master playlist. */
    private static final class Variant {
        DataType.IdBitrate bitrate;
        String codecs;
        String uri;
    }

    private final AbstractPlayer player;
    private final Handler handler;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompletedListener seekCompletedListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnBitrateChangedListener bitrateChangedListener;
    private OnCodecInformationListener codecInformationListener;
    private OnSeekRangeChangedListener seekRangeChangedListener;

    private String dataSource;
    private Map<String, String> headers;
    private int cookieManagerId = -1;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;

    private int defaultBitrate;
    private int minBandwidth = -1;
    private int maxBandwidth = -1;
    private String defaultLanguage;
    private String defaultLanguageName;

    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean stopped;
    private boolean muted;
    private boolean live;
    private double speed = 1.0;

    /** Stream length (on demand) or playlist window (live), in milliseconds. */
    private long length;
    private long preparedAt;
    private long anchorPosition;
    private long anchorTime;
    private Long startPosition;

    private final List<Variant> variants = new ArrayList<>();
    private final List<DataType.IdLanguage> audioStreams = new ArrayList<>();
    private final List<DataType.IdLanguage> subtitleStreams = new ArrayList<>();
    private int bitrateId = -1;
    private int audioStreamId = -1;
    private int subtitleStreamId = -1;

    private long bytesLoaded;
    private int downloadSpeed;
    private String host;

    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            anchorPosition = length;
            playing = false;
            updateScreenOn();
            if (completionListener != null) {
                completionListener.onCompletion(NeuPlayer.this);
            }
        }
    };

    public NeuPlayer(DataType.PlayerType type) {
        this.player = null;
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public NeuPlayer(AbstractPlayer player) {
        this.player = player;
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    // ---- engine-wide settings

    public static boolean init() {
        return true;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /** No key is checked against anything: the licence step refuses every one. */
    public static void setLicense(String key) {
    }

    /** Trusts the CA certificates of a raw resource for HTTPS, beside the platform's. */
    public static void initHttps(int rawResourceId) {
        try {
            Resources resources = LibNeuPlayer.context.getResources();
            try (InputStream in = resources.openRawResource(rawResourceId)) {
                Util.setTrustedCertificates(in);
            }
        } catch (Exception e) {
            NLog.e(TAG, "initHttps: " + e);
        }
    }

    public static synchronized void releaseCookieManager(int id) {
        cookieManagers.remove(id);
    }

    private static synchronized CookieManager cookieManager(int id) {
        CookieManager manager = cookieManagers.get(id);
        if (manager == null) {
            manager = new CookieManager();
            cookieManagers.put(id, manager);
        }
        return manager;
    }

    public static DataType.SourceType checkSourceType(String path) {
        String p = path != null ? Uri.parse(path).getPath() : null;
        p = p != null ? p.toLowerCase() : "";
        if (p.endsWith(".m3u8")) {
            return DataType.SourceType.HLS;
        } else if (p.endsWith(".mpd")) {
            return DataType.SourceType.DASH;
        } else if (p.endsWith(".mp4") || p.endsWith(".m4v")) {
            return DataType.SourceType.MP4;
        }
        return DataType.SourceType.UNKNOWN;
    }

    /** The stand-in uses no hardware decoder, so there is nothing to blacklist. */
    public static void addOMXBlacklist(String blacklist) {
    }

    public static void addModelBlacklist(String blacklist, String model) {
    }

    // ---- listeners

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
        if (player != null) {
            player.setOnPreparedListener(l);
        }
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
        if (player != null) {
            player.setOnCompletionListener(l);
        }
    }

    public void setOnSeekCompletedListener(OnSeekCompletedListener l) {
        seekCompletedListener = l;
        if (player != null) {
            player.setOnSeekCompletedListener(l);
        }
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
        if (player != null) {
            player.setOnVideoSizeChangedListener(l);
        }
    }

    /** Nothing is buffered by the stand-in itself; a wrapped player reports its own buffering. */
    public void setOnBufferTimeListener(OnBufferTimeListener l) {
        if (player != null) {
            player.setOnBufferingStatusListener(l);
        }
    }

    /** No captions are decoded by the stand-in itself; a wrapped player reports its own. */
    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener l) {
        if (player != null) {
            player.setOnClosedCaptionDetectedListener(l);
        }
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
        if (player != null) {
            player.setOnErrorListener(l);
        }
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener l) {
        bitrateChangedListener = l;
    }

    public void setOnCodecInformationListener(OnCodecInformationListener l) {
        codecInformationListener = l;
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener l) {
        seekRangeChangedListener = l;
    }

    /** Timed metadata is not demuxed by the stand-in, so this listener is never called. */
    public void setOnID3DataStreamListener(OnID3DataStreamListener l) {
    }

    /** Stitched advertisements are not detected by the stand-in, so this listener is never called. */
    public void setOnADClickListener(OnADClickListener l) {
    }

    // ---- source and options

    public void setDataSource(String url, Map<String, String> headers) {
        this.dataSource = url;
        this.headers = headers;
    }

    public void setCookieManager(int id) {
        cookieManagerId = id;
    }

    public void setHttpTimeout(int connect, int read, int write) {
        connectTimeout = connect;
        readTimeout = read;
    }

    /** Bounds, in kbit/s, for the automatic choice of a variant; -1 leaves a side open. */
    public void setBandwidthRange(int min, int max) {
        minBandwidth = min;
        maxBandwidth = max;
    }

    /** The variant to start with, in kbit/s: the highest at or below it. */
    public void setDefaultBitrate(int bitrate) {
        defaultBitrate = bitrate;
    }

    public void setDefaultLanguage(String language, String name) {
        defaultLanguage = language;
        defaultLanguageName = name;
    }

    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
        display = holder;
        updateScreenOn();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    private void updateScreenOn() {
        if (display != null) {
            display.setKeepScreenOn(screenOnWhilePlaying && playing);
        }
    }

    // Nothing is decoded, so decoders, captions, subtitles, keys and DRM take no part here.

    public void setClosedCaptionRender(ClosedCaptionRender render) {
    }

    public void setSubtitleRender(SubtitleRender render) {
    }

    public void selectClosedCaption(int track) {
    }

    public void setEnableOrDisableADStitcher(boolean enabled) {
    }

    public void setForceUseInsecureDecoder() {
    }

    public void setPreciseSeek(boolean precise) {
    }

    public void setEnableProxy(boolean enabled) {
    }

    public void setKeyData(DataType.KeyData keyData) {
    }

    public void setKeyRedirect(String url, byte[] data) {
    }

    public void setKeySetId(byte[] keySetId) {
    }

    public void setMediaDrmCallback(MediaDrmCallback callback) {
    }

    // ---- playback

    public void prepareAsync() {
        if (player != null) {
            player.prepareAsync();
            return;
        }
        checkLicense();
    }

    /** The licence step: with no licence server to ask, every key is refused. */
    void checkLicense() {
        postError(ERROR_DOMAIN_LICENSE, 1, "Player licence refused.");
    }

    /** The step after the licence: reads the source on its own thread, then reports it prepared. */
    void prepareLicensed() {
        final String url = dataSource;
        preparing = true;
        final Map<String, String> headers = this.headers;
        final CookieManager cookies = cookieManagerId >= 0 ? cookieManager(cookieManagerId) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    load(url, headers, cookies);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoaded();
                        }
                    });
                } catch (Util.HttpStatusException e) {
                    postError(ERROR_DOMAIN_DOWNLOAD, 2,
                            "{\"httpCode\": \"" + e.status + "\", \"url\": \"" + url + "\"}");
                } catch (IOException | RuntimeException e) {
                    postError(ERROR_DOMAIN_SOURCE, 3, String.valueOf(e.getMessage()));
                }
            }
        }, TAG).start();
    }

    private void postError(final int domain, final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                preparing = false;
                if (!stopped && errorListener != null) {
                    errorListener.onError(NeuPlayer.this, domain, code, message);
                }
            }
        });
    }

    /** Runs off the main thread: reads the playlist and, for a master playlist, its first variant. */
    private void load(String url, Map<String, String> headers, CookieManager cookies) throws IOException {
        host = Uri.parse(url).getHost();
        String text = fetch(url, headers, cookies);
        if (!text.startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + url);
        }
        String[] lines = text.split("\r?\n");
        Map<String, String> pending = null;
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                pending = attributes(line);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> media = attributes(line);
                String language = media.get("LANGUAGE");
                String name = media.get("NAME");
                if ("AUDIO".equals(media.get("TYPE"))) {
                    audioStreams.add(new DataType.IdLanguage(audioStreams.size(), language, name));
                    if ("YES".equals(media.get("DEFAULT")) && audioStreamId < 0) {
                        audioStreamId = audioStreams.size() - 1;
                    }
                } else if ("SUBTITLES".equals(media.get("TYPE"))) {
                    // Subtitle ids start at 1: 0 means "off".
                    subtitleStreams.add(new DataType.IdLanguage(subtitleStreams.size() + 1, language, name));
                }
            } else if (pending != null && !line.isEmpty() && !line.startsWith("#")) {
                Variant variant = new Variant();
                variant.bitrate = new DataType.IdBitrate(variants.size(),
                        Util.String2int(pending.get("BANDWIDTH")), pending.get("RESOLUTION"));
                variant.codecs = pending.get("CODECS");
                variant.uri = resolve(url, line);
                variants.add(variant);
                pending = null;
            }
        }
        String media = text;
        if (!variants.isEmpty()) {
            bitrateId = chooseVariant();
            media = fetch(variants.get(bitrateId).uri, headers, cookies);
        }
        double seconds = 0;
        boolean ended = false;
        for (String line : media.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
            } else if (line.startsWith("#EXT-X-ENDLIST") || line.startsWith("#EXT-X-PLAYLIST-TYPE:VOD")) {
                ended = true;
            }
        }
        length = Math.round(seconds * 1000);
        live = !ended;
        if (audioStreamId < 0 && !audioStreams.isEmpty()) {
            audioStreamId = 0;
        }
        if (defaultLanguage != null && !defaultLanguage.isEmpty()) {
            for (DataType.IdLanguage audio : audioStreams) {
                if (defaultLanguage.equalsIgnoreCase(audio.language)
                        && (defaultLanguageName == null || defaultLanguageName.isEmpty()
                        || defaultLanguageName.equals(audio.name))) {
                    audioStreamId = audio.id;
                    break;
                }
            }
        }
    }

    private String fetch(String url, Map<String, String> headers, CookieManager cookies) throws IOException {
        long start = SystemClock.elapsedRealtime();
        byte[] data = Util.request("GET", url, null, headers, cookies, connectTimeout, readTimeout);
        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
        synchronized (this) {
            bytesLoaded += data.length;
            downloadSpeed = (int) Math.min(Integer.MAX_VALUE, data.length * 8000L / elapsed);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static String resolve(String base, String reference) {
        return java.net.URI.create(base).resolve(reference).toString();
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            String value = matcher.group(2);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            map.put(matcher.group(1), value);
        }
        return map;
    }

    /** The default bitrate picks the highest variant at or below it; otherwise the highest within the range. */
    private int chooseVariant() {
        int limit = defaultBitrate > 0 ? defaultBitrate : maxBandwidth;
        int chosen = -1;
        int lowest = 0;
        for (int i = 0; i < variants.size(); i++) {
            int kbps = variants.get(i).bitrate.bitrate / 1000;
            if (kbps < variants.get(lowest).bitrate.bitrate / 1000) {
                lowest = i;
            }
            boolean fits = (limit <= 0 || kbps <= limit) && (defaultBitrate > 0 || kbps >= minBandwidth);
            if (fits && (chosen < 0 || kbps > variants.get(chosen).bitrate.bitrate / 1000)) {
                chosen = i;
            }
        }
        return chosen >= 0 ? chosen : lowest;
    }

    private void onLoaded() {
        preparing = false;
        if (stopped) {
            return;
        }
        prepared = true;
        preparedAt = SystemClock.uptimeMillis();
        anchorPosition = live ? length : 0;
        if (startPosition != null) {
            anchorPosition = clamp(startPosition);
            startPosition = null;
        }
        if (logLevel > 6) {
            Log.i(TAG, "Prepared " + dataSource + ": " + variants.size() + " variants, " + length + " ms, live " + live);
        }
        if (videoSizeChangedListener != null && getVideoWidth() > 0) {
            videoSizeChangedListener.onVideoSizeChanged(this, getVideoWidth(), getVideoHeight());
        }
        if (seekRangeChangedListener != null) {
            seekRangeChangedListener.onSeekRangeChanged(this, getSeekRange());
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (codecInformationListener != null && !stopped) {
            codecInformationListener.onCodecInformationReady(this);
        }
    }

    public void start() {
        if (player != null) {
            player.start();
            return;
        }
        if (!prepared || stopped || playing) {
            return;
        }
        anchorTime = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
        updateScreenOn();
    }

    public void pause() {
        if (player != null) {
            player.pause();
            return;
        }
        if (playing) {
            anchorPosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
            updateScreenOn();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            return;
        }
        pause();
        stopped = true;
        handler.removeCallbacks(completion);
    }

    /** Stops for good: a wrapped player lets go of what it holds. */
    public void release() {
        if (player != null) {
            player.release();
            return;
        }
        stop();
    }

    /** Before the player is prepared, the position is where playback starts. */
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
            return;
        }
        if (!prepared) {
            startPosition = position;
            return;
        }
        anchorPosition = clamp(position);
        anchorTime = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompletedListener != null && !stopped) {
                    seekCompletedListener.onSeekCompleted(NeuPlayer.this);
                }
            }
        });
    }

    public void goLive() {
        if (live && prepared) {
            anchorPosition = liveEdge();
            anchorTime = SystemClock.uptimeMillis();
        }
    }

    private long liveEdge() {
        return length + (SystemClock.uptimeMillis() - preparedAt);
    }

    private long clamp(long position) {
        DataType.SeekRange range = getSeekRange();
        return Math.max(range.beginTime, Math.min(range.endTime, position));
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && !live) {
            handler.postDelayed(completion, (long) Math.max(0, (length - anchorPosition) / speed));
        }
    }

    public void setPlaybackSpeed(double speed) {
        anchorPosition = getCurrentPosition();
        anchorTime = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    public double getPlaybackSpeed() {
        return speed;
    }

    public void mute(boolean mute) {
        muted = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public boolean isMute() {
        return muted;
    }

    // ---- state

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : playing;
    }

    public boolean isBuffering() {
        return player != null ? player.isBuffering() : preparing;
    }

    public boolean isLive() {
        return player != null ? player.isLive() : live;
    }

    public int getExtendFlags() {
        return player != null ? player.getExtendFlags() : 0;
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        if (!playing) {
            return anchorPosition;
        }
        long position = anchorPosition + (long) ((SystemClock.uptimeMillis() - anchorTime) * speed);
        return live ? Math.min(position, liveEdge()) : Math.min(position, length);
    }

    /** The length of on-demand content; 0 for a live stream. */
    public int getDuration() {
        if (player != null) {
            return (int) player.getDuration();
        }
        return live ? 0 : (int) length;
    }

    /** On demand, the whole stream; live, the playlist window that ends at the live edge. */
    public DataType.SeekRange getSeekRange() {
        if (!live) {
            return new DataType.SeekRange(0, length);
        }
        long edge = prepared ? liveEdge() : length;
        return new DataType.SeekRange(edge - length, edge);
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        int[] size = resolution();
        return size != null ? size[0] : 0;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        int[] size = resolution();
        return size != null ? size[1] : 0;
    }

    private int[] resolution() {
        if (bitrateId < 0 || bitrateId >= variants.size()) {
            return null;
        }
        String resolution = variants.get(bitrateId).bitrate.resolution;
        int x = resolution != null ? resolution.indexOf('x') : -1;
        if (x < 0) {
            return null;
        }
        return new int[]{Util.String2int(resolution.substring(0, x)), Util.String2int(resolution.substring(x + 1))};
    }

    public List<DataType.IdBitrate> getBitrates() {
        List<DataType.IdBitrate> bitrates = new ArrayList<>();
        for (Variant variant : variants) {
            bitrates.add(variant.bitrate);
        }
        return bitrates;
    }

    public int getBitrateId() {
        return bitrateId;
    }

    /** -1 returns to the automatic choice. */
    public void switchBitrate(int id) {
        if (variants.isEmpty()) {
            return;
        }
        int previous = bitrateId;
        bitrateId = (id >= 0 && id < variants.size()) ? id : chooseVariant();
        if (bitrateId == previous) {
            return;
        }
        if (bitrateChangedListener != null) {
            bitrateChangedListener.onBitrateChanged(this, variants.get(bitrateId).bitrate.bitrate);
        }
        if (videoSizeChangedListener != null && getVideoWidth() > 0) {
            videoSizeChangedListener.onVideoSizeChanged(this, getVideoWidth(), getVideoHeight());
        }
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return new ArrayList<>(audioStreams);
    }

    public int getAudioStreamId() {
        return audioStreamId;
    }

    public void switchAudioStream(int id) {
        for (DataType.IdLanguage audio : audioStreams) {
            if (audio.id == id) {
                audioStreamId = id;
            }
        }
    }

    public List<DataType.IdLanguage> getSubtitleStreams() {
        return new ArrayList<>(subtitleStreams);
    }

    /** -1 when no subtitle is shown. */
    public int getSubtitleStreamId() {
        return subtitleStreamId;
    }

    /** An id that names no rendition (0 or -1) turns subtitles off. */
    public void switchSubtitleStream(int id) {
        subtitleStreamId = -1;
        for (DataType.IdLanguage subtitle : subtitleStreams) {
            if (subtitle.id == id) {
                subtitleStreamId = id;
            }
        }
    }

    /** The stand-in reads no image (thumbnail) playlists. */
    public List<DataType.IdThumbnail> getThumbnailStreams() {
        return null;
    }

    public DataType.MetaDataInfo getMetadataInfoByTime(int bitrateId, int thumbnailId, long position) {
        return null;
    }

    public Map<String, String> getInformations() {
        Map<String, String> information = new LinkedHashMap<>();
        if (bitrateId >= 0 && bitrateId < variants.size()) {
            Variant variant = variants.get(bitrateId);
            information.put("bitrate", String.valueOf(variant.bitrate.bitrate));
            if (variant.bitrate.resolution != null) {
                information.put("resolution", variant.bitrate.resolution);
            }
            if (variant.codecs != null) {
                information.put("codecs", variant.codecs);
            }
        }
        return information;
    }

    /** Nothing is rendered, so no frame is dropped. */
    public int getDropFrameCount() {
        return 0;
    }

    public synchronized long getBytesLoaded() {
        return bytesLoaded;
    }

    public synchronized DataType.PlayerInfo getPlayerInfo() {
        DataType.PlayerInfo info = new DataType.PlayerInfo();
        info.downloadSpeed = downloadSpeed;
        info.multiCDNBytes = host != null ? host + "=" + bytesLoaded : null;
        return info;
    }
}
