package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

/**
 * Answer of "/service/publishpoint": the stream URL to play.
 */
public class NLSPublishPointResponse extends NLSResponse {
    private String path;

    public String getPath() {
        return path;
    }
}
