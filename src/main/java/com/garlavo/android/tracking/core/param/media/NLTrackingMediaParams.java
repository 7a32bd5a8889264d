/*
 * Base media parameters: stores media type, status, stream URL and a "ppt" string in the inherited
 * key-value store. Subclasses preset type and status in their constructors.
 */
package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import org.json.JSONObject;

public class NLTrackingMediaParams extends NLTrackingBasicParams {
    public enum STATUS {
        UNAVAILABLE(-1),
        UPCOMING(0),
        LIVE(1),
        DVR(2),
        /**
         * Deprecated aliases share codes with their replacements: FINAL and ARCHIVE both map to 3,
         * and _FINAL and PENDING both map to 4.
         */
        @Deprecated FINAL(3),
        ARCHIVE(3),
        @Deprecated _FINAL(4),
        PENDING(4);
        int code;

        STATUS(int code) {
            this.code = code;
        }
    }

    public NLTrackingMediaParams(String mediaType) {
        setMediaType(mediaType);
    }

    /**
     * Copy constructor that starts from an empty parent and merges the source in through putAll,
     * instead of calling the parent copy constructor.
     */
    public NLTrackingMediaParams(NLTrackingMediaParams orig) {
        super();
        putAll(orig);
    }

    public NLTrackingMediaParams setMediaType(String mediaType) {
        putString("_mediaType", mediaType);
        return this;
    }

    public NLTrackingMediaParams setMediaStatus(String mediaStatus) {
        putString("_mediaStatus", mediaStatus);
        return this;
    }

    public NLTrackingMediaParams setPptJson(JSONObject pptJson) {
        // A null JSON object stores null; otherwise its compact toString text is stored.
        return setPpt(pptJson != null ? pptJson.toString() : null);
    }

    public NLTrackingMediaParams setPpt(String ppt) {
        putString("ppt", ppt);
        return this;
    }

    public NLTrackingMediaParams setStreamUrl(String streamUrl) {
        putString("_streamURL", streamUrl);
        return this;
    }
}
