/*
 * Draws the navigation bar of NLWebView: back, forward, refresh, stop and external-browser buttons
 * plus a bottom progress bar, all inflated from one layout. Views are bound and click listeners
 * attached in onFinishInflate; setup must follow before clicks do anything, since it stores the
 * callback and tints every icon. Presses are relayed to OnControllerActionedCallback by view id,
 * and updateButtons switches the bar between its loading and idle looks.
 */
package com.garlavo.android.nlwidgetkit.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.helper.TintHelper;
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;

/**
 * controller for {@link NLWebView}.
 */
public class NLWebViewController extends LinearLayout implements View.OnClickListener {

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView stopButton;
    private ImageView externalBrowserButton;

    private NLProgressBar bottomLoadingView;

    private OnControllerActionedCallback callback;

    public NLWebViewController(Context context) {
        super(context);
        inflateLayout();
    }

    public NLWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NLWebViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NLWebViewController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflates into this layout itself, so the children are present right after construction.
        inflate(getContext(), R.layout.comp_webview_controller, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The buttons are looked up only here; setup, updateButtons and setExtBrowserEnabled all
        // use them, so they need onFinishInflate to have run first.
        backButton = (ImageView) findViewById(R.id.nl_webview_back_btn);
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) findViewById(R.id.nl_webview_forward_btn);
        forwardButton.setOnClickListener(this);
        refreshButton = (ImageView) findViewById(R.id.nl_webview_refresh_btn);
        refreshButton.setOnClickListener(this);
        stopButton = (ImageView) findViewById(R.id.nl_webview_stop_btn);
        stopButton.setOnClickListener(this);
        externalBrowserButton = (ImageView) findViewById(R.id.nl_webview_external_browser_btn);
        externalBrowserButton.setOnClickListener(this);
        bottomLoadingView = (NLProgressBar) findViewById(R.id.nl_webview_browser_loading_bottom);
    }

    public void setup(int color, OnControllerActionedCallback callback) {
        // Until this is called, onClick ignores every press.
        this.callback = callback;
        bottomLoadingView.setColor(color);
        backButton.setImageDrawable(createTintedDrawable(R.drawable.icon_webview_back, color));
        forwardButton.setImageDrawable(createTintedDrawable(R.drawable.icon_webview_forward, color));
        refreshButton.setImageDrawable(createTintedDrawable(R.drawable.icon_webview_refresh, color));
        stopButton.setImageDrawable(createTintedDrawable(R.drawable.icon_webview_stop, color));
        externalBrowserButton.setImageDrawable(createTintedDrawable(R.drawable.icon_webview_external, color));
    }

    public void updateButtons(boolean finished, boolean canGoBack, boolean canGoForward) {
        // finished is true while a page loads: then the bottom bar shows, stop is enabled and
        // refresh is gone; when false the bar turns INVISIBLE, keeping its space, stop is disabled
        // and refresh returns.
        bottomLoadingView.setVisibility(finished ? VISIBLE : INVISIBLE);
        stopButton.setEnabled(finished);
        refreshButton.setVisibility(finished ? GONE : VISIBLE);
        refreshButton.setEnabled(!finished);
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
    }

    /**
     * Independent of updateButtons, which never touches this button.
     */
    public void setExtBrowserEnabled(boolean enabled) {
        externalBrowserButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    private ColorStateList createColorStateList(int normal) {
        // Disabled and pressed buttons turn grey and any other state uses the given color; a
        // ColorStateList takes the first entry that matches, so the normal color must stay last.
        int[][] states = new int[][]{
                TintHelper.DISABLED_STATE,
                TintHelper.PRESSED_STATE,
                TintHelper.EMPTY_STATE,
        };
        int[] colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.color_grey),
                ContextCompat.getColor(getContext(), R.color.color_grey),
                normal
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Tinting goes through the color state list, so a button's icon turns grey as soon as
     * updateButtons disables it.
     */
    private Drawable createTintedDrawable(int src, int tinyColor) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), src);
        ColorStateList colorStateList = createColorStateList(tinyColor);
        return TintHelper.tintDrawable(drawable, colorStateList);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // Dispatch goes by view id, so these ids must match the ones in the layout and those
        // looked up in onFinishInflate.
        int id = v.getId();
        if (id == R.id.nl_webview_back_btn) {
            callback.goBack();
        } else if (id == R.id.nl_webview_forward_btn) {
            callback.goForward();
        } else if (id == R.id.nl_webview_refresh_btn) {
            callback.reload();
        } else if (id == R.id.nl_webview_stop_btn) {
            callback.stopLoading();
        } else if (id == R.id.nl_webview_external_browser_btn) {
            callback.openExternalBrowser();
        }
    }

    /**
     * NLWebView implements this, running each action on its inner WebView.
     */
    public interface OnControllerActionedCallback {
        void goBack();

        void goForward();

        void reload();

        void stopLoading();

        void openExternalBrowser();
    }

}
