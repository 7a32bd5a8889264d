/*
 * Base page that joins a collapsible header with an inline video player. After the parent's
 * creation it sets the subclass layout, binds the three views, registers itself with the header as
 * its inline listener and builds a delegate from the player and its placeholder. The header then
 * drives the page through the collapse, expand, scroll and offset callbacks. These go to the
 * delegate and to the player's collapsed flag. Back presses reach the delegate before the parent's
 * back handling, and destruction detaches the listener before the bindings are cleared.
 */
package com.garlavo.feitv.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garlavo.android.nlwidgetkit.inlinelayout.NLInlineLayoutDelegate;
import com.garlavo.android.nlwidgetkit.inlinelayout.interfaces.INLInlineLayoutAware;
import com.garlavo.android.nlwidgetkit.layout.NLHeaderCollapsibleLayout;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.inlinevideo.InlineVideoFragmentLayout;

/**
 * Base inline video page which combines the header collapsible layout and the inline video layout together.
 */
public abstract class BaseInlineVideoActivity extends FEITVBaseActivity implements INLInlineLayoutAware {

    /**
     * Returned by ButterKnife.bind in performCreate and released in performDestroy; unbinding a
     * second time throws.
     */
    private Unbinder unbinder;
    /**
     * Built from the player and its placeholder in performCreate, so it is null before then; every
     * header callback and back press goes through it.
     */
    private NLInlineLayoutDelegate inlineLayoutDelegate;
    /**
     * Fixed at creation. When false, the collapsing, collapsed, expanded and expanding callbacks
     * do nothing, but scroll and offset callbacks still reach the delegate.
     */
    private boolean inlineSupported;

    /**
     * These fields are package-visible because the generated binding assigns them directly and
     * sets them back to null on unbind.
     */
    @BindView(R.id.inline_video_player)
    InlineVideoFragmentLayout mInlineVideoLayout;

    @BindView(R.id.collapsing_header_layout)
    NLHeaderCollapsibleLayout mCollapsingHeaderLayout;

    @BindView(R.id.video_player_placeholder)
    View mVideoPlayerPlaceHolder;

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);
        // The content view must be set before binding, since binding looks up required views and
        // throws when one is missing.
        setContentView(getContentLayoutId());
        unbinder = ButterKnife.bind(this);
        // Attached only after binding, because the header field is null until then.
        mCollapsingHeaderLayout.attachInlineLayoutAware(this);
        inlineLayoutDelegate = new NLInlineLayoutDelegate(mInlineVideoLayout, mVideoPlayerPlaceHolder);
        mInlineVideoLayout.setAnchorPlayerHolder(mVideoPlayerPlaceHolder);
        // only phone version supports inline playback
        inlineSupported = DeviceManager.getInstance().isPhone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder is handed to the player again on every resume, not only the first.
        mInlineVideoLayout.onMiniPlayerShown(mVideoPlayerPlaceHolder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page always drops full screen, so the player is back inline when the page
        // returns.
        if (mInlineVideoLayout.isFullScreen()) mInlineVideoLayout.setFullScreen(false);
    }

    /**
     * Layout resource used as the content view of the page.
     */
    protected abstract int getContentLayoutId();

    @Override
    public void onBackPressed() {
        // The delegate gets the first chance at back; only when it does not consume the press does
        // the parent's navigation handling run.
        if (inlineLayoutDelegate.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void performDestroy() {
        // Detach before unbinding, because unbinding sets the header field to null.
        mCollapsingHeaderLayout.detachInlineLayoutAware();
        unbinder.unbind();
        super.performDestroy();
    }

    @Override
    public void onCollapsing() {
        if (inlineSupported) {
            inlineLayoutDelegate.onCollapsing();
        }
    }

    @Override
    public void onCollapsed() {
        if (inlineSupported) {
            // The delegate hears of the collapse only while the player is playing, but the
            // player's collapsed flag is set regardless of playback.
            if (mInlineVideoLayout.isPlaying()) {
                inlineLayoutDelegate.onCollapsed();
            }
            mInlineVideoLayout.setCollapsed(true);
        }
    }

    @Override
    public void onExpanded() {
        if (inlineSupported) {
            // Unlike collapse, expansion reaches the delegate whether or not the player is
            // playing.
            inlineLayoutDelegate.onExpanded();
            mInlineVideoLayout.setCollapsed(false);
        }
    }

    @Override
    public void onExpanding() {
        if (inlineSupported) {
            inlineLayoutDelegate.onExpanding();
        }
    }

    @Override
    public void onScrollProgressChanged(int offset, float progress) {
        inlineLayoutDelegate.onScrollProgressChanged(offset, progress);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        inlineLayoutDelegate.onOffsetChanged(appBarLayout, offset);
    }

    public InlineVideoFragmentLayout getInlineVideoLayout() {
        return mInlineVideoLayout;
    }

    public View getVideoPlayerPlaceHolder() {
        return mVideoPlayerPlaceHolder;
    }
}
