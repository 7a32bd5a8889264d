/*
 * A layout that wraps a WebView with a centred loading bar and a back/forward/reload controller,
 * all tinted with one theme color. The theme color comes from the view's XML attributes, falling
 * back to the theme's colorPrimary. Views are bound and the WebView is configured either in the
 * single-argument constructor or after inflation. The inner client shows and hides the loading
 * state, routes links, and after each page rewrites links that target a new window. Pages reached
 * that way are opened in an external app. Controller button presses call back into this view to
 * navigate the WebView.
 */
package com.garlavo.feitv.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;
import com.garlavo.android.nlwidgetkit.webview.NLWebViewController;
import com.garlavo.feitv.R;

public class FWebView extends RelativeLayout implements NLWebViewController.OnControllerActionedCallback {
    private int themeColor;
    /**
     * This holds the last URL passed to loadUrl. Navigation inside the page does not change it.
     */
    private String currentUrl;
    private boolean disableInnerLink;
    private boolean controllerVisible = true;
    private WebView webView;
    private NLWebViewController webViewController;
    private NLProgressBar loadingBar;

    public FWebView(Context context) {
        // Built in code, there is no inflation pass, so binding and configuration happen right
        // here.
        super(context);
        initView(null);
        bindViews();
        configureWebView();
    }

    public FWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * The framework calls this only after XML inflation. A view built in code binds its
     * views in the single-argument constructor instead.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        configureWebView();
    }

    private void initView(AttributeSet attributeSet) {
        // Inflates the child layout into this view, so the findViewById calls in bindViews can
        // find its children.
        inflate(getContext(), R.layout.comp_webview, this);

        readAttributes(attributeSet);
    }

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            getThemeAttribute();
            return;
        }
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attributeSet, com.garlavo.android.nlwidgetkit.R.styleable.NLWebView, 0, 0);
        // Index 1 is controller visibility, and it defaults to shown when absent.
        if (typedArray.hasValue(1)) {
            controllerVisible = typedArray.getBoolean(1, true);
        }
        // Index 0 is the theme color. White counts as unset: an explicit white, like a missing
        // value, is replaced with colorPrimary.
        if (typedArray.hasValue(0)) {
            themeColor = typedArray.getColor(0, Color.WHITE);
            if (themeColor == Color.WHITE) {
                getThemeAttribute();
            }
        } else {
            getThemeAttribute();
        }
        typedArray.recycle();
    }

    private void getThemeAttribute() {
        // Reads colorPrimary from the context's theme, and gives 0 when the theme does not define
        // it.
        TypedArray typedArray = getContext().obtainStyledAttributes(null, new int[]{R.attr.colorPrimary});
        try {
            themeColor = typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * themeColor and controllerVisible must already be read, because the loading bar and
     * controller are set up from them here.
     */
    private void bindViews() {
        loadingBar = (NLProgressBar) findViewById(R.id.nl_browser_loading_center);
        loadingBar.setColor(themeColor);

        webView = (WebView) findViewById(R.id.nl_inner_webview);

        webViewController = (NLWebViewController) findViewById(R.id.nl_webview_controller);
        webViewController.setVisibility(controllerVisible ? VISIBLE : GONE);
        // Passing this as the callback routes the controller's buttons to goBack, goForward,
        // reload, stopLoading and openExternalBrowser.
        webViewController.setup(themeColor, this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        if(webView==null){
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new NLWebViewClient());

        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);

        // An empty hook that runs after setup, so a subclass can attach JavaScript interfaces to
        // the configured WebView.
        setJSCallback(webView);
    }

    protected void setJSCallback(WebView webView){

    }


    public void setDisableInnerLink(boolean disable) {
        disableInnerLink = disable;
    }

    public void setControllerStatus(boolean show) {
        // This needs bindViews to have run already, or the controller is still null.
        controllerVisible = show;
        webViewController.setVisibility(controllerVisible ? VISIBLE : GONE);

    }


    public void loadUrl(String url) {
        // A null or empty URL is ignored, and currentUrl keeps its old value.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        webView.loadUrl(currentUrl);

    }

    private class NLWebViewClient extends WebViewClient {
        private void setLoading(boolean loading) {
            // The controller's buttons are only updated when it is shown.
            loadingBar.setVisibility(loading ? VISIBLE : GONE);
            if (controllerVisible) {
                webViewController.updateButtons(loading, webView.canGoBack(), webView.canGoForward());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With inner links disabled, any URL other than currentUrl is swallowed. For example,
            // if currentUrl is "a", a tap to "b" loads nothing.
            if (!TextUtils.equals(currentUrl, url) && disableInnerLink) {
                return true;
            } else {
                if (!TextUtils.isEmpty(url)) {
                    // "newtab:" is 7 characters, so substring(7) leaves the real address, which is
                    // then opened outside the WebView.
                    if (url.startsWith("newtab:")) {
                        String newUrl = url.substring(7, url.length());
                        openExternal(newUrl);
                    } else if (url.startsWith("mailto:")) {
                        openExternal(url);
                    } else {
                        view.loadUrl(url);
                    }
                }
            }
            // Returning true in every case means this client itself decides every navigation,
            // including the loads it starts with view.loadUrl.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setLoading(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setLoading(false);
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setLoading(false);
            view.setVisibility(View.VISIBLE);
            // The script rewrites each link with target _blank to open in the same frame, and
            // prefixes its href with "newtab:". A click on such a link then reaches
            // shouldOverrideUrlLoading, which opens it externally.
            view.loadUrl("javascript: " + "var allLinks = document.getElementsByTagName('a');"
                    + " if (allLinks) "
                    + "{var i;"
                    + "for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); "
                    + "if (target && target == '_blank') {link.setAttribute('target','_self');link.setAttribute('href','newtab:'+link.href);}}}");
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    public void destroy() {
        if (webView != null) {
            // Blank content is loaded before destroy. After this call the WebView must not be
            // used.
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    private void openCurrentUrlExternally() {
        openExternal(currentUrl);
    }

    private void openExternal(String url) {
        // Empty URLs are ignored. A URI that no app handles is ignored as well.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles this URI.
            }
        }
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
        // This hides the bar and refreshes the buttons the same way setLoading(false) does.
        loadingBar.setVisibility(GONE);
        if (controllerVisible) {
            webViewController.updateButtons(false, webView.canGoBack(), webView.canGoForward());
        }
    }

    @Override
    public void openExternalBrowser() {
        // This opens currentUrl, which can differ from the page shown after in-page navigation.
        openCurrentUrlExternally();
    }
}
