/*
 * Describes a channel stream. The constructor presets media type "CHANNEL" and status "LIVE", and
 * setting either DVR field switches the status to "VOD", so a channel carrying DVR data is
 * reported as on-demand.
 */
package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.bean.EpgInfo;

public class NLTrackingMediaChannelParams extends NLTrackingMediaParams {
    public NLTrackingMediaChannelParams() {
        super("CHANNEL");

        super.setMediaStatus("LIVE");
    }

    public NLTrackingMediaChannelParams(String id, String name) {
        this();

        setId(id);
        setName(name);
    }

    public NLTrackingMediaChannelParams setId(String id) {
        putString("id", id);
        return this;
    }

    public NLTrackingMediaChannelParams setName(String name) {
        putString("name", name);
        return this;
    }

    public NLTrackingMediaChannelParams setEpgName(String epgName) {
        putString("epgName", epgName);
        return this;
    }

    public NLTrackingMediaChannelParams setDvrStartTime(String dvrStartTime) {
        putString("dvrStartTime", dvrStartTime);
        // The status changes as a side effect. A later explicit setMediaStatus call overrides it,
        // and because that inherited setter returns the base type, chaining with subclass setters
        // stops there.
        setMediaStatus("VOD");
        return this;
    }

    public NLTrackingMediaChannelParams setDvrDuration(String dvrDuration) {
        putString("dvrDuration", dvrDuration);
        setMediaStatus("VOD");
        return this;
    }

    public NLTrackingMediaChannelParams setEpgShowTime(String epgShowTime) {
        // Stored with putObject rather than putString, unlike the other text fields.
        putObject("epgShowTime", epgShowTime);
        return this;
    }

    public NLTrackingMediaChannelParams setEpgList(EpgInfo epgList) {
        putObject("epgList", epgList);
        return this;
    }
}
