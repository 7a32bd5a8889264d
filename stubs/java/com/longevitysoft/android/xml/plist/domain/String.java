// Stand-in for com.longevitysoft.android.xml.plist (an XML plist parser, not served by any
// registry): a scalar value. <string> and the other scalars (<integer>, <real>, <date>, <data>,
// <true/>, <false/>) keep their text ("true"/"false" for the booleans).
package com.longevitysoft.android.xml.plist.domain;

public class String implements PListObject {

    private final java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }
}
