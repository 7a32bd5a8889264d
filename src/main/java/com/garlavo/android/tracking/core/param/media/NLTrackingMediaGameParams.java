/*
 * Media parameters for a game event stream, preset to type "EVENTGAME" and status "VOD".
 */
package com.garlavo.android.tracking.core.param.media;

public class NLTrackingMediaGameParams extends NLTrackingMediaParams {
    public NLTrackingMediaGameParams() {
        super("EVENTGAME");

        super.setMediaStatus("VOD");
    }
}
