/*
 * View callback that receives the raw NLSHomeResponse, plus request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.services.response.NLSHomeResponse;

public interface HomeResponseView extends BasePassiveView {
    void onHomeResponse(NLSHomeResponse homeResponse);
}
