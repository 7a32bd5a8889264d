/*
 * Builds the parameter objects passed to the tracking library for program, channel and EPG
 * playback, each carrying the publish point JSON it is given. EPG entries are named from their T
 * and E fields with the same fallback in createEpgParams and buildEpgInfo, so the two rules must
 * change together. buildEpgInfo also stamps its list with the server time taken from APIManager.
 * None of the methods check their arguments for null, so callers must pass real objects.
 */
package com.garlavo.feitv.util;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.bean.Epg;
import com.garlavo.android.tracking.core.bean.EpgInfo;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaChannelParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.feitv.bean.NLSChannelDetailsResponse;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.services.bean.NLSProgram;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Tracking 相关参数生成
 *
 */
public class TrackingUtil {

    // Program 跟踪的参数
    public static NLTrackingMediaProgramParams createProgramParams(JSONObject ppJson, NLSProgram nlsProgram) {
        // The program id and name identify the media, and the begin time and release date are
        // copied unchanged.
        NLTrackingMediaProgramParams trackingMediaProgramParams = new NLTrackingMediaProgramParams(nlsProgram.getId(), nlsProgram.getName());
        trackingMediaProgramParams.setBeginDateTime(nlsProgram.getBeginDateTime());
        trackingMediaProgramParams.setReleaseDate(nlsProgram.getReleaseDate());
        trackingMediaProgramParams.setPptJson(ppJson);
        return trackingMediaProgramParams;
    }

    // Channel 跟踪参数
    public static NLTrackingMediaChannelParams createChannelParams(JSONObject ppJson, NLSChannelDetailsResponse channelDetails) {
        NLTrackingMediaChannelParams trackingMediaChannelParams = new NLTrackingMediaChannelParams(channelDetails.getId(), channelDetails.getName());
        trackingMediaChannelParams.setPptJson(ppJson);
        return trackingMediaChannelParams;
    }

    public static NLTrackingMediaChannelParams createEpgParams(JSONObject ppJson, NLSChannelDetailsResponse channelDetails, UIEpg selectedEpg) {
        // For EPG playback, the EPG title takes the first constructor slot, which
        // createChannelParams fills with the channel id.
        NLTrackingMediaChannelParams trackingMediaChannelParams = new NLTrackingMediaChannelParams(selectedEpg.getTitle(), channelDetails.getName());
        if (selectedEpg.isWithinDvrWindow()) {
            // DVR fields are set only inside the DVR window. The duration is getD() multiplied by
            // 60000, so 30 becomes "1800000", and the start time is epoch milliseconds.
            trackingMediaChannelParams.setDvrDuration(String.valueOf(selectedEpg.item.getD() * 60 * 1000));
            trackingMediaChannelParams.setDvrStartTime(String.valueOf(selectedEpg.item.getStartDate().getTime()));
            // When T and E are both present they are joined by a hyphen, so "News" and "Late" give
            // "News-Late"; otherwise whichever one is non-empty is used. With both empty, no name
            // is set.
            if (!TextUtils.isEmpty(selectedEpg.item.getT()) && !TextUtils.isEmpty(selectedEpg.item.getE()))
                trackingMediaChannelParams.setEpgName(String.format("%s-%s", selectedEpg.item.getT(), selectedEpg.item.getE()));
            else if (!TextUtils.isEmpty(selectedEpg.item.getT()))
                trackingMediaChannelParams.setEpgName(selectedEpg.item.getT());
            else if (!TextUtils.isEmpty(selectedEpg.item.getE()))
                trackingMediaChannelParams.setEpgName(selectedEpg.item.getE());
            // The show time is the item's Su value, passed as given.
            trackingMediaChannelParams.setEpgShowTime(selectedEpg.item.getSu());
        }
        trackingMediaChannelParams.setPptJson(ppJson);
        return trackingMediaChannelParams;
    }

    public static EpgInfo buildEpgInfo(List<UIEpg> epgs) {
        List<Epg> epgInfoList = new ArrayList<>();
        for (UIEpg epg : epgs) {
            Epg epgInfo = new Epg();
            // The title defaults to an empty string when both T and E are empty, whereas
            // createEpgParams then leaves the name unset.
            String epgName = "";
            if (!TextUtils.isEmpty(epg.item.getT()) && !TextUtils.isEmpty(epg.item.getE()))
                epgName = String.format("%s-%s", epg.item.getT(), epg.item.getE());
            else if (!TextUtils.isEmpty(epg.item.getT()))
                epgName = epg.item.getT();
            else if (!TextUtils.isEmpty(epg.item.getE()))
                epgName = epg.item.getE();
            epgInfo.setTitle(epgName);
            epgInfo.setEndDate(epg.item.getEd());
            epgInfo.setDuration(epg.item.getD());
            epgInfo.setStartLocal(epg.item.getSl());
            epgInfo.setStartUtc(epg.item.getSu());
            epgInfoList.add(epgInfo);
        }

        // An empty input list still yields an EpgInfo, with no entries and the current server
        // time.
        EpgInfo epgInfo = new EpgInfo(epgInfoList);
        epgInfo.setServerTime(APIManager.getInstance().getServerTime().getTime());
        return epgInfo;
    }
}
