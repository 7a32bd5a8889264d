// Stand-in for com.longevitysoft.android.xml.plist (an XML plist parser, not served by any
// registry): the type of every parsed plist value.
package com.longevitysoft.android.xml.plist.domain;

public interface PListObject {
}
