// Stand-in for com.longevitysoft.android.xml.plist (an XML plist parser, not served by any
// registry): an <array>.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends ArrayList<PListObject> implements PListObject {
}
