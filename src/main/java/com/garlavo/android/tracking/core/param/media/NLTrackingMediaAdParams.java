/*
 * Media parameters for ads; the protected constructor leaves the media type null.
 */
package com.garlavo.android.tracking.core.param.media;

public class NLTrackingMediaAdParams extends NLTrackingMediaParams {
    protected NLTrackingMediaAdParams() {
        super((String) null);
    }
}
