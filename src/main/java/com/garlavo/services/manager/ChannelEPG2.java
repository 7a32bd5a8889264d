/*
 * Holds one channel's program schedule as parsed from the EPG feed and picks the entry airing
 * right now. getCurrentItem checks the items in list order against the device clock and returns
 * the first one whose time window contains the current moment.
 */
package com.garlavo.services.manager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

class ChannelEPG2 {
    private String channelId;
    private String seoName;
    private List<ChannelEPGItem2> items;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public void setItems(List<ChannelEPGItem2> items) {
        this.items = items;
    }

    /**
     * Returns null when no items were set or none covers now; when entries overlap, the earlier
     * one in the list wins.
     */
    public ChannelEPGItem2 getCurrentItem() {
        final Date now = Calendar.getInstance().getTime();
        if (items == null) return null;
        for (ChannelEPGItem2 item : items) {
            if (item.isAiringAt(now)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ChannelEPG{" +
                "channelId='" + channelId + '\'' +
                ", seoName='" + seoName + '\'' +
                ", items=" + items +
                '}';
    }
}
