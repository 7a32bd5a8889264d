/*
 * Collects playback metrics for one media session and turns them into flat parameter maps for
 * trackers. open starts a session: it clears earlier timing, stores the media params and the
 * player info provider, and assigns a fresh random view ID. Player callbacks then move an integer
 * state (0 before open, 1 open, 2 onPrepared or onResume, 3 onPause, 4 onComplete, 5 onError, 6
 * onReset, 7 onRelease) and accumulate prepare time, pause time and buffering durations.
 * getEventData and getCdnData combine this state with values polled from NLPlayerInfoProvider,
 * merge in the global, media and basic params, and tag the map with a media action. onReset
 * snapshots both maps, so the next read returns the pre-reset values once.
 */
package com.garlavo.android.tracking.core.assist;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.garlavo.android.tracking.core.NLPlayerInfoProvider;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.bean.Epg;
import com.garlavo.android.tracking.core.bean.EpgHelper;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;
import com.garlavo.media.BuildConfig;
import com.garlavo.media.control.MultiCDNBytes;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.util.MediaUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMediaCollector {

    /**
     * Buffering durations in ms, in arrival order; getBufferingSummary drains the list, and open
     * leaves it untouched.
     */
    private List<Long> bufferingTimes;
    private NLTrackingBasicParams basicParams;
    private NLTrackingMediaParams mediaParams;
    private NLPlayerInfoProvider playerInfo;
    private long startupTime;
    private long preparedTime;
    /**
     * Total ms spent paused, added to by onResume and subtracted in getWatchedTime.
     */
    private long pausedDuration;
    /**
     * Uptime of the latest onPause, or 0 when no pause is pending.
     */
    private long pauseStartTime;
    private int playerState;
    private String viewId;
    private int streamLength;
    /**
     * Dropped-frame total seen by the previous buildMediaData, so each event reports only the
     * frames dropped since the last one.
     */
    private int lastDroppedFrames;
    private String streamType;
    private Context context;
    private String playerName;
    private EpgHelper epgHelper;
    /**
     * CDN string from the previous fresh getCdnData read, used as the baseline for the per-CDN
     * byte deltas.
     */
    private String lastCdnInfo;
    /**
     * One-shot snapshot set by onReset; the next getEventData returns a copy of it and clears the
     * field, as getCdnData does with cachedCdnData.
     */
    private HashMap<String, Object> cachedEventData;
    private HashMap<String, String> cachedCdnData;
    /**
     * Two entries, code then message, with the defaults -1 and UNKNOWN filled in by onError.
     */
    private String[] errorInfo;

    public BaseMediaCollector(Context context){
        this.context = context.getApplicationContext();
        this.playerState = 0;
        this.bufferingTimes = new ArrayList<Long>();
    }

    public void setBasicParams(NLTrackingBasicParams basicParams){
        this.basicParams = basicParams;
    }

    public void open(NLTrackingMediaParams mediaParams, NLPlayerInfoProvider playerInfo){
        // reset nulls mediaParams and playerInfo, so the new values must be assigned after it, not
        // before.
        reset();
        this.mediaParams = mediaParams;
        this.playerInfo = playerInfo;
        playerState = 1;
        viewId = generateViewId();
        epgHelper = new EpgHelper();
        NLTrackerLog.logInfo("MediaCollector", "mediaOpen ["+SystemClock.uptimeMillis()+"]");
    }

    public void onPrepared(int startupTime, String streamType, long duration){
        // A prepare that follows onReset (state 6) keeps the first preparedTime, stream length and
        // player name, so watched time keeps counting from the first prepare. The values are taken
        // again only if no prepare was recorded. startupTime and the media status are refreshed in
        // both cases.
        boolean fromReset = playerState == 6;
        playerState = 2;
        this.streamType = streamType;

        // Must come after streamType is stored, because isLive reads streamType first.
        boolean live = isLive();
        if(!fromReset || preparedTime == 0){
            preparedTime = SystemClock.uptimeMillis();
            this.streamLength = computeStreamLength(duration, live);
            playerName = getProviderProperties();
            NLTrackerLog.logInfo("MediaCollector", "mediaPrepared ["+preparedTime+"]");
        }

        this.startupTime = startupTime;

        // Writes the detected status back into mediaParams, which isLive falls back to when
        // streamType is empty.
        mediaParams.setMediaStatus(live ? "LIVE" : "VOD");
        NLTrackerLog.logInfo("MediaCollector", "mediaStartupTime ["+startupTime+"ms]");
        NLTrackerLog.logInfo("MediaCollector", "mediaType ["+(live ? "LIVE" : "VOD")+"]");
    }

    public void onResume(){
        // Only a paused session resumes. Example: paused at 10000 and resumed at 13000 adds 3000
        // ms. A missing pause stamp is set to now, which adds 0.
        if(playerState == 3){
            playerState = 2;
            if(pauseStartTime == 0){
                pauseStartTime = SystemClock.uptimeMillis();
            }

            pausedDuration += SystemClock.uptimeMillis()-pauseStartTime;
            pauseStartTime = 0L;
            NLTrackerLog.logInfo("MediaCollector", "mediaResume ["+SystemClock.uptimeMillis()+"] ["+(pausedDuration/1000)+"s]");
        }
    }

    public void onPause(){
        // pauseStartTime is stamped in every state, but only state 3 lets onResume or
        // getWatchedTime use it; repeated pauses move the stamp forward.
        if(playerState == 2){
            playerState = 3;
        }
        pauseStartTime = SystemClock.uptimeMillis();
        NLTrackerLog.logInfo("MediaCollector", "mediaPaused ["+pauseStartTime+"]");
    }

    public void onComplete(){
        playerState = 4;
        NLTrackerLog.logInfo("MediaCollector", "mediaComplete");
    }

    public void onError(String errorCode, String errorMsg){
        playerState = 5;
        errorInfo = new String[] { TextUtils.isEmpty(errorCode) ? "-1" : errorCode, TextUtils.isEmpty(errorMsg) ? "UNKNOWN" : errorMsg};
        NLTrackerLog.logInfo("MediaCollector", "mediaError");
    }

    public void onReset(){
        playerState = 6;
        NLTrackerLog.logInfo("MediaCollector", "mediaReset");
        // The snapshots are taken while the old player info is still readable. Clearing
        // lastCdnInfo afterwards makes the first fresh CDN read after the snapshot report full
        // byte counts as its deltas.
        cachedEventData = getEventData();
        cachedCdnData = getCdnData();
        lastCdnInfo = null;
    }

    public void onRelease(){
        playerState = 7;
        NLTrackerLog.logInfo("MediaCollector", "mediaRelease");
    }

    /**
     * 缓冲结束的时候调用这个接口传入缓冲时长.
     */
    public void onBuffering(long bufferTime){
        // Values are stored as given, including zero.
        bufferingTimes.add(bufferTime);

        NLTrackerLog.logInfo("MediaCollector", "media buffering ["+bufferTime+"ms]");
    }

    public HashMap<String, Object> getEventData(){
        // Without open or a provider, an error-style map is returned instead of metrics; before
        // open, for example, errorMsg is playerStatus:0.
        if(playerState == 0 || playerInfo == null){
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("errorCode", "EVENTUNDEFINED");
            params.put("errorMsg", "playerStatus:"+playerState);
            return params;
        }

        HashMap<String, Object> data;
        // A reset snapshot is used once and then cleared; the action added below still follows the
        // current state, not the state at snapshot time.
        if(cachedEventData != null){
            data = new HashMap<>(cachedEventData);
            cachedEventData = null;
        }else{
            data = buildMediaData();
        }

        switch (playerState){
            // States 1 and 6 add no _mediaAction.
            case 1:
            case 6:
                break;
            case 2:
                data.put("_mediaAction", "START");
                break;
            case 3:
                data.put("_mediaAction", "PAUSE");
                break;
            case 4:
                data.put("_mediaAction", "COMPLETE");
                break;
            case 5:
                data.put("_mediaAction", "ERROR");
                // The message is parsed first, so a JSON message carrying a code takes precedence:
                // a message {"code":"E42"} yields errorCode E42 whatever code was passed. A
                // plain-text message falls back to errorInfo[0].
                if(errorInfo != null){
                    data.putAll(parseErrorInfo(errorInfo[1]));
                    if(!data.containsKey("errorCode")){
                        data.put("errorCode", errorInfo[0]);
                    }
                }
                break;
            case 7:
                data.put("_mediaAction", "QUIT");
                break;
            default:
                NLTrackerLog.logError("MediaCollector", "MediaPlay status is error!");
                break;
        }

        return data;
    }


    public boolean isPlaying() {
        switch (playerState){
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    public boolean isLive(){
        // streamType "0" means live and any other nonempty value means VOD; the fallback below
        // reads mediaParams, so it needs open to have run.
        if(!TextUtils.isEmpty(streamType)){
            return TextUtils.equals(streamType, "0");
        }

        //if the streamType is empty, then we use the default stream status.
        return TextUtils.equals(mediaParams.getString("_mediaStatus"), "LIVE");
    }

    public HashMap<String, String> getCdnData(){
        // The snapshot path returns the reset copy once and leaves lastCdnInfo alone. Otherwise
        // the provider is polled: an empty CDN string gives an empty map but still replaces
        // lastCdnInfo.
        if(cachedCdnData != null){
            HashMap<String, String> data = new HashMap<>(cachedCdnData);
            cachedCdnData = null;
            return data;
        }

        HashMap<String, String> params = new HashMap<>();
        String cdn = playerInfo.getCdnInfo();
        if(!TextUtils.isEmpty(cdn)){
            putCdnData(params, cdn, lastCdnInfo);
        }
        lastCdnInfo = cdn;

        return params;
    }

    private HashMap<String, Object> buildMediaData(){
        String windowMode = playerInfo.getWindowMode();
        int bitrate = getBitrate(playerInfo);
        int droppedFrames = playerInfo.getDroppedFrameCount();
        // Reported as a delta. If the counter drops, as when last is 50 and now is 5, the event
        // reports -45 and the baseline becomes 0, so a following read of 8 reports 8.
        int dropFrameCount = droppedFrames - lastDroppedFrames;
        lastDroppedFrames = droppedFrames;
        if(dropFrameCount < 0){
            lastDroppedFrames = 0;
        }

        long preparedTime = this.preparedTime;
        // Local fallback only: before prepare, live play time comes out as 0, and the field itself
        // stays 0.
        if(preparedTime == 0){
            preparedTime = SystemClock.uptimeMillis();
        }

        int playerPosition = computePlayTime(playerInfo.getPositionMs(), isLive(), preparedTime);

        // Example: -5 becomes 0 and 400000 becomes 300000.
        long startupTime = clampStartupTime(this.startupTime);
        int streamLength = this.streamLength;

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("_viewID", viewId);
        params.put("_startupTime", String.valueOf(startupTime));
        params.put("_playTime", String.valueOf(playerPosition));
        params.put("_streamLength", String.valueOf(streamLength));
        params.put("_bitrate", String.valueOf(bitrate));
        params.put("_dropFrameCount", String.valueOf(dropFrameCount));
        params.put("streamType", streamType);
        params.put("_mediaStatus", resolveMediaStatus(streamType, mediaParams.getString("_mediaStatus")));
        params.put("_windowMode", windowMode);
        params.put("_switchMethod", playerInfo.getSwitchMethod());
        params.put("player", playerName);
        params.put("playerVersion", getPlayerVersion());
        params.put("_bandwidth", String.valueOf(playerInfo.getBandwidth()));
        params.put("_watchedTime", getWatchedTime());

        // Common params are merged after the metric keys, so an equally named global, media or
        // basic param overwrites a metric; basic beats media, which beats global.
        attachCommonParams(params);

        return params;
    }

    /**
     * Tries VideoView's static getPlayerVersion by reflection, then a static BuildConfig field,
     * then a fixed string; any reflection exception just moves on to the next step.
     */
    private String getPlayerVersion(){
        try{
            Method method = VideoView.class.getDeclaredMethod("getPlayerVersion");
            if(method != null){
                return (String) method.invoke(null);
            }
        }catch (Exception e){}

        try{
            Field field = BuildConfig.class.getDeclaredField("a");
            if(field != null){
                return (String) field.get(null);
            }
        }catch (Exception e){}


        return "5.5.9";
    }

    private void attachCommonParams(HashMap<String, Object> params){
        // NLTracking.getInstance is dereferenced directly, so NLTracking.init must have run before
        // any event is built.
        params.putAll(NLTracking.getInstance().getGlobalParams().copy());
        params.putAll(mediaParams.copy());
        if(basicParams != null){
            params.putAll(basicParams.copy());
        }

        params.put("_networkType", NLTrackerUtil.getNetworkType(context));

        // Runs after the merge, so it sees the final userId whichever param map supplied it.
        normalizeUserId(params);

        // EPG params are added last, so they override any earlier key with the same name.
        Epg epg = epgHelper.findCurrentEpg(params.get("epgList"));
        if(epg != null){
            params.putAll(epg.toParams());
        }

    }

    private void normalizeUserId(HashMap<String, Object> params){
        Object userIdObject = params.get("userId");
        if(userIdObject != null && userIdObject instanceof String){
            String userId = (String) userIdObject;

            String userId2 = NLTrackerUtil.NLTrackerParamUtil.toHexPath(userId);
            if(!TextUtils.isEmpty(userId2)){
                params.put("userId", userId2);
            }else{
                params.remove("userId");
            }
        }
    }

    private long getWatchedTime(){
        // Seconds of play since prepare, minus closed and ongoing pauses. Example: prepared at
        // 10000, now 70000, 15000 paused earlier and 5000 in the current pause gives
        // (70000-10000-15000-5000)/1000 = 40.
        if(preparedTime == 0){
            return 0L;
        }

        long currentTime = SystemClock.uptimeMillis();
        long pauseTime = 0;
        if(playerState == 3){
            if(pauseStartTime > 0){
                pauseTime = SystemClock.uptimeMillis()-pauseStartTime;
            }
        }
        return (currentTime-preparedTime-pausedDuration-pauseTime)/1000;
    }

    /**
     * Leaves playerState, viewId, streamType, streamLength, playerName, errorInfo and
     * bufferingTimes as they were; open sets playerState and viewId right after.
     */
    private void reset(){
        mediaParams = null;
        playerInfo = null;
        startupTime = 0;
        preparedTime = 0;
        lastDroppedFrames =0;
        pausedDuration = 0;
        pauseStartTime = 0;
        lastCdnInfo = null;
        cachedEventData = null;
        cachedCdnData = null;
    }

    /**
     * Builds three pipe-joined lists in the same CDN order: names, cumulative bytes, and bytes
     * since the previous read. Example: a CDN a at 500 and b at 200 now, with a at 300 before,
     * gives 500|200 and deltas 200|200, since a CDN absent before counts from 0.
     */
    private void putCdnData(HashMap<String, String> params, String cdnData, String lastCdnData){
        MultiCDNBytes[] cdnBytes = MediaUtil.parseCdnList(cdnData);
        MultiCDNBytes[] lastCdnBytes = MediaUtil.parseCdnList(lastCdnData);
        StringBuilder cdnName = new StringBuilder();
        StringBuilder bytesLoaded = new StringBuilder();
        StringBuilder bytesLoadedDelta = new StringBuilder();
        for(int i = 0; i < cdnBytes.length; i++){
            MultiCDNBytes cdn = cdnBytes[i];
            long bytes = cdn.byteCount;
            long currentBytes = findBytesLoaded(lastCdnBytes, cdn.cdn);

            cdnName.append(cdn.cdn);
            bytesLoaded.append(String.valueOf(cdn.byteCount));
            bytesLoadedDelta.append(String.valueOf(bytes-currentBytes));

            if(i < cdnBytes.length-1){
                cdnName.append("|");
                bytesLoaded.append("|");
                bytesLoadedDelta.append("|");
            }
        }

        params.put("cdnName", cdnName.toString());
        params.put("bytesLoaded", bytesLoaded.toString());
        params.put("bytesLoadedDelta", bytesLoadedDelta.toString());
    }

    /**
     * Exact-name linear lookup; a null array or no match gives 0.
     */
    private long findBytesLoaded(MultiCDNBytes[] cdnBytes, String cdnName){
        if(cdnBytes != null) {
            for (MultiCDNBytes bytes : cdnBytes) {
                if (cdnName.equals(bytes.cdn)){
                    return bytes.byteCount;
                }
            }
        }
        return 0;
    }

    public String getBufferingSummary(){
        // Returns null when nothing was buffered; in every case the list is emptied, so each
        // duration is reported once. Example: 120 and 340 give 120|340.
        String summary = joinBufferingTimes(bufferingTimes);
        bufferingTimes.clear();
        return summary;
    }

    private String joinBufferingTimes(List<Long> bufferingTimes){
        if(bufferingTimes == null || bufferingTimes.size() == 0){
            return null;
        }

        int size = bufferingTimes.size();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < size; i++){
            sb.append(bufferingTimes.get(i));
            if(i < size-1){
                sb.append("|");
            }
        }

        return sb.toString();
    }


    private int computePlayTime(long positionMs, boolean isLive, long preparedTime){
        // Live play time is seconds since prepare; VOD uses the player position, so 95500 ms gives
        // 95.
        if(isLive){
            long endMs = SystemClock.uptimeMillis();
            return (int)((endMs-preparedTime)/1000);
        }

        return (int)(positionMs/1000);
    }

    private long clampStartupTime(long startupTime){
        // Values outside 0..300000 ms are logged and then clamped by the return below.
        if(startupTime < 0 || startupTime > (300*1000)){
            NLTrackerLog.logError("MediaCollector", "getStartupTime ["+startupTime+"ms]");
        }
        return Math.min(Math.max(startupTime, 0), 300*1000);
    }

    private int computeStreamLength(long duration, boolean isLive){
        // -1 marks live; a VOD duration in ms becomes whole seconds, so 125900 gives 125.
        if(isLive){
            return -1;
        }

        return (int)(duration/1000);
    }

    private int getBitrate(NLPlayerInfoProvider playerInfo){
        return playerInfo.getBitrate();
    }

    /**
     * Runs only on the first prepare, so later changes to the provider's properties are not
     * reflected; without a provider or map it gives UNKNOWN.
     */
    private String getProviderProperties(){
        if(playerInfo != null){
            Map<String, String> properties = playerInfo.getProperties();
            if(properties != null){
                return properties.toString();
            }
        }

        return "UNKNOWN";
    }

    private String generateViewId(){
        return UUID.randomUUID().toString();
    }

    private String resolveMediaStatus(String streamType, String customStatus){
        // A known streamType overrides the caller's status through isLive; only when streamType is
        // empty is the caller's value passed through, which may be null.
        if(!TextUtils.isEmpty(streamType)){
            return isLive() ? "LIVE" : "VOD";
        }

        return customStatus;
    }

    public static Map<String, Object> parseErrorInfo(String errorMessage){
        // Empty input gives an immutable empty map. A JSON message is mapped field by field,
        // skipping empty values, while a non-JSON message becomes both errorMessage and
        // nativeErrorMsg.
        if(TextUtils.isEmpty(errorMessage)){
            return Collections.emptyMap();
        }

        JSONObject jsonObject = parseJson(errorMessage);

        HashMap<String, Object> params = new HashMap<>();
        if(jsonObject != null){
            String errorCode = jsonObject.optString("code");
            String errorMsg = jsonObject.optString("message");
            String errorUrl = jsonObject.optString("url");
            String httpCode = jsonObject.optString("httpCode");
            boolean isUrlB64Encoded = jsonObject.optBoolean("isUrlB64Encoded", false);

            if(!TextUtils.isEmpty(errorCode)){
                params.put("errorCode", errorCode);
            }

            if(!TextUtils.isEmpty(errorMsg)){
                params.put("errorMessage", errorMsg);
                params.put("nativeErrorMsg", errorMsg);
            }

            if(!TextUtils.isEmpty(errorUrl)){
                params.put("errorUrl", decodeUrl(errorUrl, isUrlB64Encoded));
            }

            if(!TextUtils.isEmpty(httpCode)){
                params.put("httpCode", httpCode);
            }
        }else{
            params.put("errorMessage", errorMessage);
            params.put("nativeErrorMsg", errorMessage);
        }

        return params;
    }

    private static String decodeUrl(String errorUrl, boolean isUrlB64Encoded){
        // Decodes only when flagged, and returns the raw value if decoding throws; new String uses
        // the platform default charset.
        if(!isUrlB64Encoded){
            return errorUrl;
        }

        try{
            byte[] bytes = Base64.decode(errorUrl, Base64.NO_WRAP);
            if(bytes != null){
                return new String(bytes);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return errorUrl;
    }

    /**
     * Returns null on malformed JSON after printing the stack trace, which sends parseErrorInfo to
     * its plain-text branch.
     */
    private static JSONObject parseJson(String json){
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
