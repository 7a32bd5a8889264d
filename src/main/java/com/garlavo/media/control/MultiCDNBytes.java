/*
 * Pairs a CDN name with a byte count; both fields are final and set only by the constructor.
 */
package com.garlavo.media.control;

public class MultiCDNBytes {

    public final String cdn;
    public final long byteCount;

    public MultiCDNBytes(String cdn, long byteCount) {
        this.cdn = cdn;
        this.byteCount = byteCount;
    }
}
