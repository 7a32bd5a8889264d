/*
 * View callback that receives an NLSPublishPointResponse, plus request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.services.response.NLSPublishPointResponse;

public interface PlayerPassiveView extends BasePassiveView {
    void onPublishPointLoaded(NLSPublishPointResponse result);
}
