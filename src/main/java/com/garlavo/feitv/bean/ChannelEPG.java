/*
 * Holds one channel's programme guide as parsed JSON data: the channel id, the SEO name and a list
 * of ChannelEPGItem entries. getLiveItem picks out the entry that is airing now.
 */
package com.garlavo.feitv.bean;

import com.garlavo.common.parser.CommonParser;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelEPG implements CommonParser.IJSONObject
{
    private String channelId;
    private String seoName;
    private List<ChannelEPGItem> items;

    public String getChannelId() {
        return channelId;
    }

    public String getSeoName() {
        return seoName;
    }

    public List<ChannelEPGItem> getItems() {
        return items;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public void setItems(List<ChannelEPGItem> items) {
        this.items = items;
    }

    /**
     * Tests every item against one shared current instant and returns the first live item in list
     * order. Returns null when items is null or when nothing is airing.
     */
    public ChannelEPGItem getLiveItem()
    {
        Date now = Calendar.getInstance().getTime();
        if (items == null)
            return null;
        for (ChannelEPGItem item : items)
        {
            if (item.isLiveNow(now))
                return item;
        }
        return null;
    }
}
