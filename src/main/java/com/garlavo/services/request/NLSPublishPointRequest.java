/*
 * Builds the query parameters for a publish point lookup and parses the reply into an
 * NLSPublishPointResponse through NLSParseUtil. The public constructor records the request type
 * and id, reads the current network type from the connectivity service, and reads the device id
 * from NLSUtil. getDefaultParams turns each optional field into a parameter only when it is set: a
 * non-empty string, a non-null enum, a true flag, or a camera of zero or more. Caller extras are
 * merged last. toJsonObject and copy both work from the same field state, so a field added to the
 * class must also be added to getDefaultParams, copy and toString.
 */
package com.garlavo.services.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request for the publish point.
 * <p/>
 */

public class NLSPublishPointRequest extends NLSAbsRequest {

    /**
     * Sent as "type" using the enum's value; when null, no "type" parameter is sent.
     */
    private Type type;
    private String publishPointId;
    /**
     * Picks the key for publishPointId: "extid" when true, "id" when false (the default).
     */
    private boolean externalId;
    private String pp;
    private String bitrate;
    private String startTime;
    private String duration;
    private GameStreamType gameType;
    private GameStreamStatus gameStatus;
    private boolean trailer;
    private boolean audio;
    /**
     * The camera; only sent when not negative.
     */
    private int camera = -1;
    private String event;
    private String token;
    /**
     * Filled in by the constructor and can be replaced with setNetworkType; when null, "nt" is
     * left out.
     */
    private NetworkType networkType;
    private String aprid;
    private String aptoken;
    private String apridrss;
    private String sku;
    private boolean live;
    private boolean drmToken;
    /**
     * Read once at construction and only sent, as "deviceid", when drmToken is true.
     */
    private String deviceId;
    private boolean hr;
    private String pcid;
    private String statsId;
    private String season;
    private String date;
    /**
     * Merged after every other parameter, so an entry here replaces a built-in key of the same
     * name.
     */
    private Map<String, String> extras;

    @Override
    public NLSResponse parseResponse(final String response) throws ParserException {
        return parsePublishPointResponse(response);
    }

    /**
     * Cannot be called.
     */
    private NLSPublishPointRequest() {
    }

    /**
     * Create the {@link NLSPublishPointRequest} instance.
     *
     * @param context The context see {@link android.content.Context}.
     * @param type    The type of the publish point request (video, channel, game).
     * @param id      The id or extid of video, channel, game.
     */
    public NLSPublishPointRequest(Context context, Type type, String id) {
        this.type = type;
        this.publishPointId = id;
        // Both lookups use the application context, so the request does not hold the caller's
        // context.
        this.networkType = resolveNetworkType(context.getApplicationContext());
        this.deviceId = NLSUtil.getDeviceId(context.getApplicationContext());
    }

    /**
     * Returns null, not an empty object, when getDefaultParams yields no entries, because the
     * object is only created on the first entry; for example, a null type, an empty id and no
     * active network give null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;

        Map<String, String> params = getDefaultParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // A failed put is printed and skipped, so the remaining entries are still added.
            try {

                jsonObject.put(entry.getKey(), entry.getValue());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return jsonObject;
    }

    /**
     * Get  the id or extid from the request.
     *
     * @return The id or extid.
     */
    public String getPublishPointId() {
        return publishPointId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGameType(GameStreamType gameType) {
        this.gameType = gameType;
    }

    public void setGameStatus(GameStreamStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public String getAprid() {
        return aprid;
    }

    public void setAprid(String aprid) {
        this.aprid = aprid;
    }

    public String getAptoken() {
        return aptoken;
    }

    public void setAptoken(String aptoken) {
        this.aptoken = aptoken;
    }

    public String getApridrss() {
        return apridrss;
    }

    public void setApridrss(String apridrss) {
        this.apridrss = apridrss;
    }

    /**
     * Set whether {@code live=true} is sent with the request.
     *
     * @param live Whether to request the live publish points.
     */
    public void setLive(boolean live) {
        this.live = live;
    }

    /**
     * Set whether a DRM token is requested; the device id is sent along with it.
     *
     * @param useDrmToken Whether to request the DRM token.
     */
    public void setUseDrmToken(boolean useDrmToken) {
        this.drmToken = useDrmToken;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Resolve the network type of current.
     *
     * @param context See {@link android.content.Context}.
     * @return See {@link NetworkType}
     */
    private NetworkType resolveNetworkType(Context context) {
        // Returns null when the context is null, when there is no active network, or when the
        // active type is neither Wi-Fi nor mobile; in each of these cases getDefaultParams omits
        // "nt".
        NetworkType networkType = null;
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when the device has no active connection.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {
                switch (activeNetwork.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        // WIFI
                        networkType = NetworkType.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // CARRIER
                        networkType = NetworkType.CARRIER;
                        break;
                    default:
                        // Unknown
                        break;
                }
            }
        }
        return networkType;
    }

    /**
     * Parse the response from {@link #parseResponse(String)}.
     *
     * @param response The response body.
     * @return The parsed {@link NLSPublishPointResponse}.
     */
    public NLSPublishPointResponse parsePublishPointResponse(final String response) throws ParserException {
        return NLSParseUtil.parse(response, NLSPublishPointResponse.class);
    }



    /**
     * Return all the default params.
     *
     * @return The default params.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // HashMap gives no fixed key order, so callers must not rely on the order of the
        // parameters.
        Map<String, String> paramMap = new HashMap<>();
        if (null != this.type) {
            paramMap.put("type", this.type.getValue());
        }
        // TextUtils.isEmpty treats null and "" alike, so both leave the id out.
        if (!TextUtils.isEmpty(this.publishPointId)) {
            if (this.externalId) {
                paramMap.put("extid", this.publishPointId);
            } else {
                paramMap.put("id", this.publishPointId);
            }
        }
        if (!TextUtils.isEmpty(this.pp)) {
            paramMap.put("pp", this.pp);
        }

        if (!TextUtils.isEmpty(this.bitrate)) {
            paramMap.put("bitrate", this.bitrate);
        }
        if (!TextUtils.isEmpty(this.startTime)) {
            paramMap.put("st", this.startTime);
        }
        if (!TextUtils.isEmpty(this.duration)) {
            paramMap.put("dur", this.duration);
        }
        if (null != this.gameType) {
            paramMap.put("gt", this.gameType.getValue());
        }
        if (null != this.gameStatus) {
            paramMap.put("gs", this.gameStatus.getValue());
        }
        if (this.trailer) {
            paramMap.put("trailer", "true");
        }
        if (this.audio) {
            paramMap.put("audio", "true");
        }
        // The default camera is -1, so "cam" is absent until it is set; a camera of 0 is sent as
        // "cam"="0".
        if (this.camera >= 0) {
            paramMap.put("cam", String.valueOf(this.camera));
        }
        if (!TextUtils.isEmpty(this.event)) {
            paramMap.put("event", this.event);
        }
        if (!TextUtils.isEmpty(this.token)) {
            paramMap.put("token", this.token);
        }
        if (null != this.networkType) {
            paramMap.put("nt", this.networkType.getValue());
        }
        if (!TextUtils.isEmpty(this.aprid)) {
            paramMap.put("aprid", this.aprid);
        }
        if (!TextUtils.isEmpty(this.aptoken)) {
            paramMap.put("aptoken", this.aptoken);
        }
        if (!TextUtils.isEmpty(this.apridrss)) {
            paramMap.put("apridrss", this.apridrss);
        }
        if (!TextUtils.isEmpty(this.sku)) {
            paramMap.put("sku", this.sku);
        }
        if (this.live) {
            paramMap.put("live", "true");
        }
        // The device id is added without an emptiness check, so "deviceid" holds whatever value
        // the constructor stored.
        if (this.drmToken) {
            paramMap.put("drmtoken", "true");
            paramMap.put("deviceid", this.deviceId);
        }
        if (this.hr) {
            paramMap.put("hr", "true");
        }
        if (!TextUtils.isEmpty(this.pcid)) {
            paramMap.put("pcid", this.pcid);
        }
        if (!TextUtils.isEmpty(this.statsId)) {
            paramMap.put("statsid", this.statsId);
        }
        if (!TextUtils.isEmpty(this.season)) {
            paramMap.put("season", this.season);
        }
        if (!TextUtils.isEmpty(this.date)) {
            paramMap.put("date", this.date);
        }
        // putAll runs after all built-in keys, so an extra with the key "type" overrides the value
        // put above.
        Map<String, String> extras = getExtras();
        if (null != extras && !extras.isEmpty()) {
            paramMap.putAll(extras);
        }
        return paramMap;
    }

    /**
     * The code of the publish point request.
     *
     * @return The code of the request.
     */
    @Override
    public String getCode() {
        // The fixed code that identifies this request type.
        return "70035";
    }

    /**
     * The method name of the publish point request.
     *
     * @return The method name of the request.
     */
    @Override
    public String getMethodName() {
        // The service path for publish point lookups.
        return "/service/publishpoint";
    }

    /**
     * Not use HTTPS by default.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    /**
     * Clone this request.
     */
    public NLSPublishPointRequest copy() {
        // Uses the private constructor, so no context is needed and neither the network nor the
        // device id is looked up again; every value is taken from this instance instead. The
        // extras map is assigned by reference, so both requests share the same map.
        NLSPublishPointRequest request = new NLSPublishPointRequest();
        request.type = this.type;
        request.publishPointId = this.publishPointId;
        request.externalId = this.externalId;
        request.pp = this.pp;
        request.bitrate = this.bitrate;
        request.startTime = this.startTime;
        request.duration = this.duration;
        request.gameType = this.gameType;
        request.gameStatus = this.gameStatus;
        request.trailer = this.trailer;
        request.audio = this.audio;
        request.camera = this.camera;
        request.event = this.event;
        request.token = this.token;
        request.networkType = this.networkType;
        request.aprid = this.aprid;
        request.aptoken = this.aptoken;
        request.apridrss = this.apridrss;
        request.sku = this.sku;
        request.live = this.live;
        request.drmToken = this.drmToken;
        request.deviceId = this.deviceId;
        request.extras = this.extras;
        request.hr = this.hr;
        request.pcid = this.pcid;
        request.statsId = this.statsId;
        request.season = this.season;
        request.date = this.date;
        return request;
    }

    @Override
    public String toString() {
        // Prints raw field values, including the camera's -1 default, not the filtered parameter
        // set.
        return "NLSPublishPointRequest{" +
                "type=" + type +
                ", publishPointId='" + publishPointId + '\'' +
                ", isExternalId=" + externalId +
                ", pp='" + pp + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", st='" + startTime + '\'' +
                ", dur='" + duration + '\'' +
                ", gt=" + gameType +
                ", gs=" + gameStatus +
                ", isTrailer=" + trailer +
                ", isAudio=" + audio +
                ", cam=" + camera +
                ", event='" + event + '\'' +
                ", token='" + token + '\'' +
                ", nt=" + networkType +
                ", aprid='" + aprid + '\'' +
                ", aptoken='" + aptoken + '\'' +
                ", apridrss='" + apridrss + '\'' +
                ", sku='" + sku + '\'' +
                ", live=" + live +
                ", drmtoken=" + drmToken +
                ", deviceId='" + deviceId + '\'' +
                ", hr=" + hr +
                ", pcid='" + pcid + '\'' +
                ", statsid='" + statsId + '\'' +
                ", season='" + season + '\'' +
                ", date='" + date + '\'' +
                ", extras=" + extras +
                '}';
    }

    /**
     * The type of the network.
     */
    public enum NetworkType {
        /**
         * Wifi
         */
        WIFI("1"),
        /**
         * Mobile Carrier
         */
        CARRIER("2");

        /**
         * This value is sent as "nt".
         */
        private String value;

        NetworkType(String value) {
           this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Status of requested game stream.
     */
    public enum GameStreamStatus {
        /**
         * This value is sent as "gs".
         */
        LIVE("1"), // Live
        DVR_LIVE("2"), // Live/DVR
        ARCHIVE("3"); // Archive
        private String value;

        GameStreamStatus(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }


    }

    /**
     * Type of requested game stream.
     */
    public enum GameStreamType {
        /**
         * The values double from 1 to 1024, and only the single value of the chosen constant is
         * sent as "gt".
         */
        BROADCAST("1"), // Broadcast
        HOME("2"), //  Home
        AWAY("4"), //  Away
        CONDENSED("8"), //  Condensed Game
        CONDENSED_HOME("16"), //  Condensed Home
        CONDENSED_AWAY("32"), //  Condensed Away
        CONTINUOUS_HIGHLIGHT("64"), //  Continuous Highlight
        HALFTIME_HIGHLIGHT("128"), //  Halftime Highlight
        AUDIO("256"), //  Audio
        AUDIO_HOME("512"), //  Audio Home
        AUDIO_AWAY("1024"); //  Audio Away
        private String value;

        GameStreamType(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }

    }

    /**
     * The type of the publish point request.
     */
    public enum Type {
        /**
         * Video
         */
        VIDEO("video"),
        /**
         * Channel
         */
        CHANNEL("channel"),
        /**
         * Game
         */
        GAME("game");

        /**
         * This value is sent as "type".
         */
        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
