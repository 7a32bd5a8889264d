package com.garlavo.android.nlwidgetkit.inlinelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An overlay that holds a player in its movable frame. The frame is either docked over an anchor
 * view of the page or floats as a small window at the bottom end of the overlay.
 */
public abstract class NLInlineLayout extends FrameLayout {

    protected View movableLayout;

    protected boolean floating;

    private View anchor;

    public NLInlineLayout(Context context) {
        super(context);
    }

    public NLInlineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLInlineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NLInlineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Id of the child frame that holds the player.
     */
    protected abstract int getMovableFrameLayoutId();

    public abstract void setFullScreen(boolean fullScreen);

    public abstract boolean isFullScreen();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        movableLayout = findViewById(getMovableFrameLayoutId());
    }

    public boolean isFloating() {
        return floating;
    }

    /**
     * A docked player moves to the anchor at once; a floating one docks there later.
     */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
        if (!floating && anchor != null) {
            int[] anchorLocation = new int[2];
            int[] location = new int[2];
            anchor.getLocationInWindow(anchorLocation);
            getLocationInWindow(location);
            place(anchor.getWidth(), anchor.getHeight(), anchorLocation[0] - location[0], anchorLocation[1] - location[1]);
        }
    }

    /**
     * Floats the player only while it is shown.
     */
    public void startFloating() {
        if (movableLayout.getVisibility() == VISIBLE) {
            onFullPlayerShown();
        }
    }

    /**
     * Docks the player over the anchor.
     */
    public void onMiniPlayerShown(@NonNull View anchor) {
        floating = false;
        movableLayout.setVisibility(VISIBLE);
        setAnchor(anchor);
    }

    /**
     * Floats the player at the bottom end: half the overlay's width, 16:9, 8dp from the edges.
     */
    public void onFullPlayerShown() {
        floating = true;
        movableLayout.setVisibility(VISIBLE);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        int width = getWidth() / 2;
        int height = width * 9 / 16;
        place(width, height, getWidth() - width - margin, getHeight() - height - margin);
    }

    public void onPlayerReleased() {
        onInlineClosed();
    }

    /**
     * Hides the player until it is shown again.
     */
    public void onInlineClosed() {
        floating = false;
        movableLayout.setVisibility(GONE);
    }

    private void place(int width, int height, int x, int y) {
        // An anchor that is not laid out yet has no size, so the frame keeps its own.
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            movableLayout.setLayoutParams(params);
        }
        movableLayout.setTranslationX(x);
        movableLayout.setTranslationY(y);
    }
}
