/*
 * Receives the new publish-point response; ChannelPPTDP may pass null here.
 */
package com.garlavo.services.manager;

import com.garlavo.services.response.NLSPublishPointResponse;

public interface NLSStreamChangeListener {
    void onStreamUrlChanged(NLSPublishPointResponse url);
}
