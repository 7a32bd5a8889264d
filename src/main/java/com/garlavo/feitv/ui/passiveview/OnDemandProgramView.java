/*
 * View callback that receives one page of NLSProgram items with its NLSProgramPaging details, plus
 * request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.List;

public interface OnDemandProgramView extends BasePassiveView {

    void onProgramsLoaded(List<NLSProgram> epgs, NLSProgramPaging paging);
}
