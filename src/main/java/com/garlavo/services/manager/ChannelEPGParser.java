/*
 * Downloads the channel EPG XML and turns it into ChannelEPG2 objects. buildEpgUrl fills the date
 * placeholders of the configured URL template using today's date in the configured time zone.
 * fetchChannelEPGs downloads the text through the HTTP handler, and parseEPGs walks the document,
 * handing each EPG element to parseChannel, which hands its items element to parseItems. Each
 * nested parser returns with the pull parser on the end tag of the element it consumed, and the
 * outer loop relies on that position to continue. Download, XML and IO failures end in a null
 * list.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.services.util.NLSParseUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class ChannelEPGParser {

    /**
     * Returns null without a setting or a URL template. The date comes from a calendar in the zone
     * named by the timeZone param, defaulting to US/Eastern, so the day can differ from the
     * device's own. Calendar months are 0-based, hence the +1, and the two-digit formatter turns
     * month 3 and day 7 into 03 and 07.
     */
    private static String buildEpgUrl(NLSSetting setting) {
        if (setting == null)
            return null;

        String epgUrl = setting.getValue();
        if (TextUtils.isEmpty(epgUrl))
            return null;

        final String timeZoneParam = setting.getParam("timeZone");
        final String timeZone = TextUtils.isEmpty(timeZoneParam) ? "US/Eastern" : timeZoneParam;

        final Calendar epgCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone),
                Locale.US);

        final NumberFormat day2DigitsFmt = NumberFormat.getInstance(Locale.US);
        day2DigitsFmt.setMinimumIntegerDigits(2);
        final String yyyy = String.valueOf(epgCalendar.get(Calendar.YEAR));
        final String MM = day2DigitsFmt.format(epgCalendar.get(Calendar.MONTH) + 1);
        final String dd = day2DigitsFmt.format(epgCalendar.get(Calendar.DATE));
        epgUrl = epgUrl.replace("${yyyy}", yyyy);
        epgUrl = epgUrl.replace("${MM}", MM);
        epgUrl = epgUrl.replace("${dd}", dd);

        return epgUrl;
    }

    /**
     * Returns null when no URL can be built, the response is empty, or reading or parsing fails.
     */
    public static List<ChannelEPG2> fetchChannelEPGs(HurlHandler httpHandler, NLSSetting setting) {
        final String epgUrl = buildEpgUrl(setting);
        if (TextUtils.isEmpty(epgUrl))
            return null;
        try {
            String result = httpHandler.getString(epgUrl, null);
            if (!TextUtils.isEmpty(result)) {
                InputStream inputStream = new ByteArrayInputStream(result.getBytes());
                return parseEPGs(inputStream);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<ChannelEPG2> parseEPGs(InputStream in) throws IOException, XmlPullParserException {
        final XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setInput(in, "UTF-8");
        // Moves to the root start tag so the loop begins on an element.
        p.nextTag();
        // Stays null when the document has no EPG element.
        List<ChannelEPG2> epgs = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.getEventType()) {
            switch (e) {
                case XmlPullParser.START_TAG:
                    if (TextUtils.equals("EPG", p.getName())) {
                        if (epgs == null) {
                            epgs = new ArrayList<ChannelEPG2>();
                        }

                        ChannelEPG2 epg = new ChannelEPG2();
                        epg.setChannelId(p.getAttributeValue(null, "channelId"));
                        epg.setSeoName(p.getAttributeValue(null, "seoName"));
                        epg = parseChannel(p, epg);
                        epgs.add(epg);
                        break;
                    }
                // A START_TAG other than EPG falls through to here and is stepped over. After an
                // EPG element, parseChannel leaves the parser on that element's end tag, which
                // this branch then advances past.
                case XmlPullParser.END_TAG:
                case XmlPullParser.TEXT:
                    p.next();
                    break;
                default:
                    break;
            }
        }

        return epgs;
    }

    private static ChannelEPG2 parseChannel(XmlPullParser p, ChannelEPG2 channel) throws IOException, XmlPullParserException {
        // Reads the children of one EPG element until its end tag. Only items is parsed; any other
        // child is skipped whole, so its nested end tags do not stop the loop early.
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            final String name = p.getName();
            if (TextUtils.equals(name, "items")) {
                channel.setItems(parseItems(p));
            } else {
                NLSParseUtil.skipElement(p);
            }
        }
        return channel;
    }

    private static List<ChannelEPGItem2> parseItems(XmlPullParser p) throws IOException, XmlPullParserException {
        // Stays null when the items element holds no item children.
        List<ChannelEPGItem2> items = null;
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            final String name = p.getName();
            if (TextUtils.equals(name, "item")) {
                if (items == null) {
                    items = new ArrayList<ChannelEPGItem2>();
                }

                ChannelEPGItem2 item = new ChannelEPGItem2();
                item.setShortLabel(p.getAttributeValue(null, "sl"));
                item.setStartTime(p.getAttributeValue(null, "su"));
                // The duration attribute is in minutes, as isAiringAt reads it.
                item.setDuration(Integer.parseInt(p.getAttributeValue(null, "d")));
                item.setEnd(p.getAttributeValue(null, "e"));
                item.setEndTime(p.getAttributeValue(null, "ed"));
                item.setType(p.getAttributeValue(null, "t"));
                item.setProgId(p.getAttributeValue(null, "progId"));
                items.add(item);

                // Moves to the item's end tag, so an item is expected to have no child elements
                // before the loop calls next again.
                p.nextTag();
            } else {
                NLSParseUtil.skipElement(p);
            }
        }
        return items;
    }
}
