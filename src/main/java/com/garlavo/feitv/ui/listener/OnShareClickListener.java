/*
 * Callback invoked with the NLSProgram the user chose to share.
 */
package com.garlavo.feitv.ui.listener;

import com.garlavo.services.bean.NLSProgram;

/**
 * 节目的“分享”事件。
 */
public interface OnShareClickListener {

    void onShareClick(NLSProgram program);
}
