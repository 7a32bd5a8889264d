// Stand-in for com.longevitysoft.android.xml.plist (an XML plist parser, not served by any
// registry): a parsed document.
package com.longevitysoft.android.xml.plist.domain;

public class PList {

    private final PListObject rootElement;

    public PList(PListObject rootElement) {
        this.rootElement = rootElement;
    }

    public PListObject getRootElement() {
        return rootElement;
    }
}
