/*
 * Base fragment that places an inline video player under a collapsible header and keeps the player
 * in step with the header's scroll state. After the views are bound it registers itself with the
 * header and builds an NLInlineLayoutDelegate from the player and its placeholder. Every header
 * callback is then forwarded to that delegate, and collapse and expand also set the player's
 * collapsed flag. It pauses playback when the fragment is hidden, resumes only what it paused, and
 * lets the delegate handle back presses first.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.BindView;

import com.garlavo.android.nlwidgetkit.inlinelayout.NLInlineLayoutDelegate;
import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineLayoutAware;
import com.garlavo.android.nlwidgetkit.layout.NLHeaderCollapsibleLayout;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.widget.inlinevideo.InlineVideoLayout;

public class BaseInlineVideoFragment extends FEITVBaseFragment
        implements INLInlineLayoutAware {

    /**
     * Set only when this fragment itself paused a playing video on hide, so showing the fragment
     * again resumes that playback and never starts a video the user had paused.
     */
    private boolean wasPlayingBeforeHide = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the bound fields are filled; layoutDelegate is created
        // here, so isFinishing and the header callbacks depend on the view having been created.
        mCollapsingHeaderLayout.attachInlineLayoutAware(this);
        layoutDelegate = new NLInlineLayoutDelegate(mInlineVideoLayout, mVideoPlayerPlaceHolder);
        mInlineVideoLayout.setAnchorPlayerHolder(mVideoPlayerPlaceHolder);
    }

    private NLInlineLayoutDelegate layoutDelegate;

    @BindView(R.id.collapsing_header_layout)
    NLHeaderCollapsibleLayout mCollapsingHeaderLayout;

    @BindView(R.id.inline_video_player)
    InlineVideoLayout mInlineVideoLayout;

    @BindView(R.id.video_player_placeholder)
    View mVideoPlayerPlaceHolder;

    @Override
    public boolean isFinishing() {
        // The delegate gets the back press first; when it returns true, super.isFinishing is not
        // consulted.
        return layoutDelegate.onBackPressed() || super.isFinishing();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // switching fragments, pause media if was playing
            if (mInlineVideoLayout != null && mInlineVideoLayout.getVideoController().isPlaying()) {
                mInlineVideoLayout.getVideoController().pauseMedia();
                wasPlayingBeforeHide = true;
            }
        } else {
            // return back to fragment
            if (mInlineVideoLayout != null && wasPlayingBeforeHide) {
                mInlineVideoLayout.getVideoController().resumeMedia();
                wasPlayingBeforeHide = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The header is detached before the base teardown so it stops calling into this fragment
        // as its views go away.
        mCollapsingHeaderLayout.detachInlineLayoutAware();
        super.onDestroyView();
    }

    @Override
    public void onCollapsing() {
        layoutDelegate.onCollapsing();
    }

    @Override
    public void onCollapsed() {
        layoutDelegate.onCollapsed();
        // The player's collapsed flag changes only on the final collapsed or expanded states, not
        // while the header is still moving.
        mInlineVideoLayout.setCollapsed(true);
    }

    @Override
    public void onExpanded() {
        layoutDelegate.onExpanded();
        mInlineVideoLayout.setCollapsed(false);
    }

    @Override
    public void onExpanding() {
        layoutDelegate.onExpanding();
    }

    @Override
    public void onScrollProgressChanged(int i, float v) {
        // Scroll progress and offset are passed to the delegate unchanged.
        layoutDelegate.onScrollProgressChanged(i, v);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        layoutDelegate.onOffsetChanged(appBarLayout, verticalOffset);
    }
}
