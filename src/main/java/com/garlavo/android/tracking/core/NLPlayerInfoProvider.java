/*
 * Player-side source that BaseMediaCollector polls for position, bitrate, dropped frames,
 * bandwidth, CDN info and descriptive properties.
 */
package com.garlavo.android.tracking.core;

import java.util.Map;

public interface NLPlayerInfoProvider {
    public String getWindowMode();
    public String getSwitchMethod();
    public int getBitrate();
    public long getPositionMs();
    public int getDroppedFrameCount();
    public String getCdnInfo();
    public int getBandwidth();

    public Map<String, String> getProperties();
}
