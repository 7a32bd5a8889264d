// Stand-in for com.longevitysoft.android.xml.plist (an XML plist parser, not served by any
// registry): a <dict>, its keys in document order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict implements PListObject {

    private final Map<java.lang.String, PListObject> configMap = new LinkedHashMap<>();

    public Map<java.lang.String, PListObject> getConfigMap() {
        return configMap;
    }
}
