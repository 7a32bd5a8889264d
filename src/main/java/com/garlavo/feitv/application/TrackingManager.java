/*
 * Tracking manager registered under "lib.manager.tracking" that keeps the latest EPG info and the
 * active media analytics tracker. Whenever both are present, the EPG list is sent as channel
 * params on setting the tracker, on reportChannelParams and on each EPG update. So the order in
 * which the tracker and the EPG arrive does not matter.
 */
package com.garlavo.feitv.application;

import com.garlavo.android.tracking.core.bean.EpgInfo;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaChannelParams;
import com.garlavo.android.tracking.core.tracker.NLMediaAnalytics;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.feitv.bean.ChannelEPG;
import com.garlavo.feitv.bean.ChannelEPGItem;
import com.garlavo.feitv.ui.model.UIEpg;
import com.garlavo.feitv.util.TrackingUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackingManager extends BaseManager {

    public static TrackingManager getInstance() {
        return (TrackingManager) NLManagers.getManager("lib.manager.tracking");
    }

    private NLMediaAnalytics mediaAnalytics;

    private EpgInfo epgInfo;

    public void setMediaAnalytics(NLMediaAnalytics mediaAnalytics) {
        // A null tracker stops all sending until another one is set.
        this.mediaAnalytics = mediaAnalytics;
        if (this.mediaAnalytics != null && epgInfo != null) {
            NLTrackingMediaChannelParams params = new NLTrackingMediaChannelParams();
            params.setEpgList(epgInfo);
            this.mediaAnalytics.sendParams(params);
        }
    }

    public void reportChannelParams() {
        if (mediaAnalytics != null && epgInfo != null) {
            NLTrackingMediaChannelParams params = new NLTrackingMediaChannelParams();
            params.setEpgList(epgInfo);
            mediaAnalytics.sendParams(params);
        }
    }

    /**
     * The stored EPG info is replaced only when at least one item is live now. Otherwise, and for
     * a null EPG or null items, the previous info is kept and resent.
     */
    public void updateEpg(ChannelEPG epg) {
        if (epg != null && epg.getItems() != null) {
            boolean hasLive = false;
            List<UIEpg> uiEpgs = new ArrayList<>();
            for (ChannelEPGItem item : epg.getItems()) {
                UIEpg uiEpg = new UIEpg(item, epg.getChannelId(), epg.getSeoName());
                uiEpgs.add(uiEpg);
                if (uiEpg.isLiveNow()) {
                    hasLive = true;
                }
            }
            if (hasLive) {
                epgInfo = TrackingUtil.buildEpgInfo(uiEpgs);
            }
        }

        if (mediaAnalytics != null && epgInfo != null) {
            NLTrackingMediaChannelParams params = new NLTrackingMediaChannelParams();
            params.setEpgList(epgInfo);
            mediaAnalytics.sendParams(params);
        }
    }
}
