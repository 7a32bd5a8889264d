/*
 * View callback that receives an NLSSearchResponse result, plus request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.services.response.NLSSearchResponse;

public interface SearchProgramView extends BasePassiveView {
    void onSearchResult(NLSSearchResponse searchResponse);
}
