/*
 * Wraps one ChannelEPGItem for an EPG list, formatting its times and deciding whether it can be
 * played. An item can be played when it is live by server time, or when it started within a DVR
 * window read from configuration in hours. Equality and hashing use the item's sl value ignoring
 * case, so two wrappers of the same entry match.
 */
package com.garlavo.feitv.ui.model;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.feitv.bean.ChannelEPGItem;
import com.garlavo.feitv.util.ViewUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;

public class UIEpg {

    public final ChannelEPGItem item;

    private String title;
    private String channelNumber;
    private boolean selected = true;
    private int dvrWindowMs;

    public UIEpg(ChannelEPGItem item, String title, String channelNumber) {
        item.setSu(item.getSu());

        String dvrSupport = ConfigurationManager.NLConfigurations.getParamString("nl.feed.epg", "dvrSupport");
        // The configured value is in whole hours; 0 is the fallback passed to the parser, and 0
        // turns the window off.
        dvrWindowMs = ParseUtil.parseInt(dvrSupport, 0);
        // Converts hours to milliseconds, e.g. '3' gives 10,800,000; the int product stays exact
        // up to 596 hours.
        dvrWindowMs *= 60 * 60 * 1000;

        this.item = item;
        this.title = title;
        this.channelNumber = channelNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return DateManager.NLDates.formatDate(item.getStartDate(), "h:mm a");
    }

    public String getEndTime() {
        return DateManager.NLDates.formatDate(item.getEndDate(), "h:mm a");
    }

    public String getTimeRange() {
        return String.format("%s - %s", getStartTime(), getEndTime());
    }

    public boolean isLiveNow() {
        return item.isLiveNow(APIManager.getInstance().getServerTime());
    }

    public String getEpisode() {
        return item.getE();
    }

    public String getEpisodeDescription() {
        return item.getEd();
    }

    public String getImageUrl() {
        return ViewUtil.getEpgImageUrl(item.getImg());
    }

    public boolean isWithinDvrWindow() {
        // A live item is never in the window; isAvailable covers it through isLiveNow instead.
        if (!isLiveNow() && dvrWindowMs > 0) {
            Date now = APIManager.getInstance().getServerTime();
            if (item.getStartDate() == null)
                return false;
            long diff = now.getTime() - item.getStartDate().getTime();
            // With a 3-hour window, an item that started 2 hours ago gives a diff of 7,200,000 and
            // qualifies; an item that starts later gives a negative diff and does not.
            return diff >= 0 && diff < dvrWindowMs;
        }

        return false;
    }

    public boolean isAvailable() {
        return isLiveNow() || isWithinDvrWindow();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UIEpg) {
            UIEpg epg = (UIEpg) o;
            return item.getSl().equalsIgnoreCase(epg.item.getSl());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        String sl = item.getSl();
        if (sl == null)
            return 0;
        int h = 0;
        for (int i = 0; i < sl.length(); ) {
            int cp = sl.codePointAt(i);
            // Passing each code point through upper case and then lower case makes strings that
            // differ only in case hash alike, which keeps hashCode consistent with equals; a null
            // sl hashes to 0.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }
}
