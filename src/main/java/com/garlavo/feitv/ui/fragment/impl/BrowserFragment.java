/*
 * Shows one URL in an FWebView. The factory stores the URL and an inner-link flag as fragment
 * arguments. onViewCreated reads both, applying the flag before the load so it already holds for
 * the first page, and onDestroyView destroys the WebView.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.widget.FWebView;

public class BrowserFragment extends FEITVBaseFragment {

    @BindView(R.id.browser_webview)
    FWebView mWebView;

    /**
     * Values go into the arguments Bundle, which the fragment keeps when it is recreated, instead
     * of into fields that would be lost.
     */
    public static BrowserFragment newInstance(String url, boolean disableInnerLink) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRAS_BROWSER_URL", url);
        bundle.putBoolean("EXTRAS_BROWSER_DISABLE_INNER_LINK", disableInnerLink);

        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is applied before loadUrl so link handling is configured before any page loads.
        mWebView.setDisableInnerLink(getArguments().getBoolean("EXTRAS_BROWSER_DISABLE_INNER_LINK"));
        mWebView.loadUrl(getArguments().getString("EXTRAS_BROWSER_URL"));
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the base teardown runs.
        mWebView.destroy();
        super.onDestroyView();
    }
}
