/*
 * Switches a screen between its main content and a loading overlay. The overlay holds a progress
 * bar, a message and a retry message. The constructors find the content view and the overlay root
 * by id in a fragment, an activity or a given root view, then look up the overlay's children. Each
 * show method sets the visibility of those views as one group for a single state: progress over
 * hidden content, progress over visible content, a message, or content only.
 */
package com.garlavo.feitv.ui.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.feitv.util.ViewUtil;

public class LoadingViewHelper {

    private View progressBar;
    private TextView retryMessageView;

    public LoadingViewHelper(Fragment fragment, View fragmentRoot) {
        // The overlay is looked up under the fragment's view, so getView() must already be
        // non-null. The content view is the one passed in.
        ViewGroup loadingRoot = (ViewGroup) fragment.getView().findViewById(R.id.loading_root);
        bindViews(fragmentRoot, loadingRoot);
    }

    public LoadingViewHelper(Fragment fragment) {
        this(fragment.getView());
    }

    public LoadingViewHelper(Activity activity) {
        // Both views are looked up by id in the activity's current layout.
        this(activity.findViewById(R.id.main_content), (ViewGroup) activity.findViewById(R.id.loading_root));
    }

    public LoadingViewHelper(View fragmentRoot) {
        this(
                fragmentRoot.findViewById(R.id.main_content),
                (ViewGroup) fragmentRoot.findViewById(R.id.loading_root));
    }

    private ViewGroup loadingRoot;
    private View mainContent;
    private TextView messageView;


    public LoadingViewHelper(View mainContent, ViewGroup loadingRoot) {
        bindViews(mainContent, loadingRoot);
    }

    /**
     * loadingRoot must not be null, since every overlay child is looked up inside it.
     */
    private void bindViews(View mainContent, ViewGroup loadingRoot) {
        this.mainContent = mainContent;
        ViewGroup loadingRoot1 = this.loadingRoot = loadingRoot;
        progressBar = loadingRoot1.findViewById(R.id.loading_progressbar);
        messageView = (TextView) loadingRoot1.findViewById(R.id.loading_message);
        progressBar = loadingRoot1.findViewById(R.id.loading_progressbar);
        retryMessageView = (TextView) loadingRoot1.findViewById(R.id.loading_retry_message);
    }

    public void showError(VolleyError error) {
        showMessage(AssistUtil.getErrorMessage(error));
    }

    public void showNoData() {
        // The text comes from the localization table under a fixed key.
        String message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nodatamessage");
        showMessage(message);
    }

    public void showMessage(String message) {
        ViewUtil.setViewVisible(progressBar, false);
        ViewUtil.setViewVisible(retryMessageView, false);
        ViewUtil.setViewVisible(messageView, true);
        ViewUtil.setViewVisible(loadingRoot, true);
        // A message is shown over the content, with the content kept visible, rather than in its
        // place.
        showMainContent();
        ViewUtil.setTextSafe(messageView, message);
    }

    static void onRetryClicked(OnRetryListener retryListener, View view) {
        // A null listener makes the retry click do nothing.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void showProgress() {
        ViewUtil.setViewVisible(loadingRoot, true);
        ViewUtil.setViewVisible(messageView, false);
        ViewUtil.setViewVisible(retryMessageView, false);
        ViewUtil.setViewVisible(progressBar, true);
        // Progress replaces the content, whereas showProgressOverContent keeps the content visible
        // underneath.
        ViewUtil.setViewVisible(mainContent, false);
    }

    public void showProgressOverContent() {
        ViewUtil.setViewVisible(loadingRoot, true);
        ViewUtil.setViewVisible(messageView, false);
        ViewUtil.setViewVisible(retryMessageView, false);
        ViewUtil.setViewVisible(progressBar, true);
        ViewUtil.setViewVisible(mainContent, true);
    }

    public void hideOverlay() {
        // Only the overlay is hidden, and the content's visibility is left as it was.
        ViewUtil.setViewVisible(loadingRoot, false);
    }

    public void showContent() {
        ViewUtil.setViewVisible(loadingRoot, false);
        ViewUtil.setViewVisible(mainContent, true);
    }

    public void showMainContent() {
        ViewUtil.setViewVisible(mainContent, true);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
