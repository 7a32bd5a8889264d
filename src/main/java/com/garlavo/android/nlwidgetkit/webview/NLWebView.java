/*
 * Wraps a WebView in one layout together with a centered progress bar and an optional
 * NLWebViewController bar. Construction inflates the layout and reads the hasController and
 * controllerActiveColor attributes, with the theme's colorPrimary as the fallback color;
 * onFinishInflate then binds the children, tints them and configures the WebView. The nested
 * NLWebViewClient toggles the loading indicators and button states as pages start, fail or finish,
 * remembers the last finished URL, and sends links meant for a new window to an external app.
 * Controller button presses return through the callback methods.
 */
package com.garlavo.android.nlwidgetkit.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;

public class NLWebView extends RelativeLayout implements NLWebViewController.OnControllerActionedCallback {

    private WebView realWebView;
    private NLWebViewController controller;
    private NLProgressBar loadingView;

    /**
     * Defaults to true when the attribute is absent; it decides the controller's visibility and
     * whether button states are refreshed.
     */
    private boolean hasController = true;
    /**
     * Set only when a page finishes loading, so it is null before that and openCurrentInBrowser
     * then does nothing.
     */
    private String lastUrl;

    /**
     * One color tints the center progress bar, the controller's progress bar and its buttons.
     */
    private int controllerActiveColor;

    public NLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bindViews must come first: createWebViewClient passes this view to NLWebViewClient,
        // whose constructor reads the bound children through the getters.
        bindViews();
        configureWebView();
    }

    private void init(AttributeSet attrs) {
        // The children are inflated here, but they are looked up only in onFinishInflate, so the
        // getters return null until then.
        inflate(getContext(), R.layout.comp_webview, this);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes hasController keeps its default and the color comes from the theme.
        if (attrs == null) {
            getThemeAttribute();
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NLWebView, 0, 0);
        if (typedArray.hasValue(R.styleable.NLWebView_hasController)) {
            hasController = typedArray.getBoolean(R.styleable.NLWebView_hasController, true);
        }
        if (typedArray.hasValue(R.styleable.NLWebView_controllerActiveColor)) {
            controllerActiveColor = typedArray.getColor(R.styleable.NLWebView_controllerActiveColor, -1);
            // -1 is the default passed in, but opaque white is also -1 as an int, so a white
            // attribute falls back to the theme color as well.
            if (controllerActiveColor == -1) {
                getThemeAttribute();
            }
        } else {
            getThemeAttribute();
        }
        typedArray.recycle();
    }

    private void getThemeAttribute() {
        // Null attributes make this read colorPrimary from the current theme; index 0 is that
        // single attribute, and the color is 0 if the theme does not define it.
        TypedArray typedArray = getContext().obtainStyledAttributes(null, new int[]{R.attr.colorPrimary});
        try {
            controllerActiveColor = typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    private void bindViews() {
        loadingView = (NLProgressBar) findViewById(R.id.nl_browser_loading_center);
        loadingView.setColor(controllerActiveColor);
        realWebView = (WebView) findViewById(R.id.nl_inner_webview);
        controller = (NLWebViewController) findViewById(R.id.nl_webview_controller);
        controller.setVisibility(hasController ? VISIBLE : GONE);
        controller.setup(controllerActiveColor, this);
    }

    public WebView getRealWebView() {
        return realWebView;
    }

    public NLWebViewController getController() {
        return controller;
    }

    public NLProgressBar getLoadingView() {
        return loadingView;
    }

    public boolean hasController() {
        return hasController;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        if (realWebView == null) {
            return;
        }
        WebSettings settings = realWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        realWebView.setWebChromeClient(new WebChromeClient());
        realWebView.setWebViewClient(createWebViewClient());
        realWebView.setHorizontalScrollBarEnabled(false);
        realWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        realWebView.setHorizontalScrollbarOverlay(true);
    }

    protected WebViewClient createWebViewClient() {
        return new NLWebViewClient(this);
    }

    /**
     * Changes only visibility; an NLWebViewClient already created keeps the flag it copied and
     * goes on updating or skipping the buttons as before.
     */
    public void setControllerStatus(boolean controllerVisible) {
        this.hasController = controllerVisible;
        controller.setVisibility(hasController ? VISIBLE : GONE);
    }

    public void openCurrentInBrowser() {
        openInExternalBrowser(lastUrl);
    }

    public void openInExternalBrowser(String url) {
        // Null or empty URLs are ignored, and a URL that no installed app can handle opens
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this URL, so nothing opens.
            }
        }
    }

    @Override
    public void goBack() {
        realWebView.goBack();
    }

    @Override
    public void goForward() {
        realWebView.goForward();
    }

    @Override
    public void reload() {
        realWebView.reload();
    }

    @Override
    public void stopLoading() {
        realWebView.stopLoading();
        // Resets the center indicator and, when the controller is shown, its buttons to the same
        // idle state a finished page gives.
        loadingView.setVisibility(GONE);
        if (hasController) {
            controller.updateButtons(false, realWebView.canGoBack(), realWebView.canGoForward());
        }
    }

    @Override
    public void openExternalBrowser() {
        openCurrentInBrowser();
    }

    public static class NLWebViewClient extends WebViewClient {

        /**
         * These fields are copied from the NLWebView when the client is built, so later changes
         * there, such as setControllerStatus, do not reach the client.
         */
        private WebView webView;
        private NLWebViewController controller;
        private NLProgressBar loadingCenter;
        private NLWebView nlWebView;
        private boolean hasController;

        public NLWebViewClient(@NonNull NLWebView nlWebView) {
            this.nlWebView = nlWebView;
            webView = nlWebView.getRealWebView();
            controller = nlWebView.getController();
            loadingCenter = nlWebView.getLoadingView();
            hasController = nlWebView.hasController();
        }

        /**
         * The flag is true while a page loads, despite its name: onPageStarted passes true, while
         * onReceivedError and onPageFinished pass false, which hides the center indicator.
         */
        private void updateWebView(boolean finished) {
            loadingCenter.setVisibility(finished ? VISIBLE : GONE);
            if (hasController) {
                controller.updateButtons(finished, webView.canGoBack(), webView.canGoForward());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below means the WebView never navigates by itself; each URL is either
            // loaded again through loadUrl or handed to an external app.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("newtab:")) {
                    // Strips the seven-character prefix added by the injected script, so newtab:
                    // followed by an href yields just that href.
                    String newUrl = url.substring(7, url.length());
                    nlWebView.openInExternalBrowser(newUrl);
                } else if (url.startsWith("mailto:")) {
                    nlWebView.openInExternalBrowser(url);
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            updateWebView(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            updateWebView(false);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stored first so that openCurrentInBrowser reopens the page that has just finished.
            nlWebView.lastUrl = url;
            updateWebView(false);
            view.setVisibility(View.VISIBLE);
            // The script points every link whose target is _blank at the same window and prefixes
            // its href with newtab:, so a click reaches shouldOverrideUrlLoading above and opens
            // externally.
            view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a');"
                    + " if (allLinks) {"
                    + "var i;"
                    + "for (i=0; i<allLinks.length; i++) {"
                    + "var link = allLinks[i];"
                    + "var target = link.getAttribute('target'); "
                    + "if (target && target == '_blank') {"
                    + "link.setAttribute('target','_self');"
                    + "link.setAttribute('href','newtab:'+link.href);"
                    + "}"
                    + "}"
                    + "}");
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

}
