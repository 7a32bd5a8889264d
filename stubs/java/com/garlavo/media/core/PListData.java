// Stand-in for the plist holder of the native player engine (com.garlavo.media.core), which the
// source tree leaves out.
package com.garlavo.media.core;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListData {

    private final PList pList;

    PListData(PList pList) {
        this.pList = pList;
    }

    public PList getpList() {
        return pList;
    }
}
