/*
 * Callback invoked with the NLSProgram the user clicked.
 */
package com.garlavo.feitv.ui.listener;

import com.garlavo.services.bean.NLSProgram;

/**
 * 节目的“点击”事件。
 */
public interface OnProgramClickListener {

    void onProgramClick(NLSProgram program);
}
