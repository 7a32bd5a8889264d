/*
 * Binds the browser WebView of BrowserFragment by id and clears it again; unbind may run only
 * once.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.widget.FWebView;

public class BrowserFragment_ViewBinding implements Unbinder {

  private BrowserFragment target;

  @UiThread
  public BrowserFragment_ViewBinding(BrowserFragment target, View source) {
    this.target = target;

    // Throws, naming the field, if browser_webview is missing or is not an FWebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.browser_webview, "field 'mWebView'", FWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserFragment target = this.target;
    // A second unbind throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
