// Stand-in for the plist helpers of the native player engine (com.garlavo.media.core), which the
// source tree leaves out: they cut an XML plist out of timed metadata and parse it.
package com.garlavo.media.core;

import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.PList;

public final class PListUtil {

    private PListUtil() {
    }

    /** The text from "<?xml" (or "<plist") to the end of "</plist>", or null when there is none. */
    public static String filterPListData(String data) {
        if (data == null) {
            return null;
        }
        int start = data.indexOf("<?xml");
        if (start < 0) {
            start = data.indexOf("<plist");
        }
        int end = data.lastIndexOf("</plist>");
        if (start < 0 || end < start) {
            return null;
        }
        return data.substring(start, end + "</plist>".length());
    }

    /** Null when the text is not a well-formed plist. */
    public static PListData parse(String xml) {
        PList pList = PListXMLParser.parse(xml);
        return pList != null ? new PListData(pList) : null;
    }
}
