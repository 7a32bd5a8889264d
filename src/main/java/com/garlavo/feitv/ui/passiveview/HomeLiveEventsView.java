/*
 * View callback that receives a list of NLSProgram live events, plus request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public interface HomeLiveEventsView extends BasePassiveView {
    void onLiveEventsLoaded(List<NLSProgram> epg);
}
