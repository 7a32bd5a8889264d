/*
 * View callback that receives an NLSCategoryProgramsResponse, plus Volley request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

public interface OnDemandSubCategoryView extends BasePassiveView {
    void onSubCategoryLoaded(NLSCategoryProgramsResponse response);
}
