package com.garlavo.feitv.ui.listener;

/**
 * 集“节目点击”与“分享”事件于一身。
 */
public interface VideoItemListener extends OnProgramClickListener, OnShareClickListener {
}
