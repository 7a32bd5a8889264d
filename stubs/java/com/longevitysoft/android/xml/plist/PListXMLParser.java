// Stand-in for com.longevitysoft.android.xml.plist (an XML plist parser, not served by any
// registry): reads an XML property list with the platform's pull parser (no DTD is fetched).
package com.longevitysoft.android.xml.plist;

import android.util.Xml;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public final class PListXMLParser {

    private PListXMLParser() {
    }

    /** The document's root value, or null when the text is not a well-formed plist. */
    public static PList parse(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "plist");
            PListObject root = null;
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                root = readValue(parser);
            }
            return new PList(root);
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
    }

    /** Reads the value whose start tag is current and leaves the parser on its end tag. */
    private static PListObject readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        if ("dict".equals(name)) {
            Dict dict = new Dict();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "key");
                String key = parser.nextText();
                parser.nextTag();
                dict.getConfigMap().put(key, readValue(parser));
            }
            return dict;
        }
        if ("array".equals(name)) {
            Array array = new Array();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                array.add(readValue(parser));
            }
            return array;
        }
        if ("true".equals(name) || "false".equals(name)) {
            parser.nextTag();
            return new com.longevitysoft.android.xml.plist.domain.String(name);
        }
        return new com.longevitysoft.android.xml.plist.domain.String(parser.nextText());
    }
}
