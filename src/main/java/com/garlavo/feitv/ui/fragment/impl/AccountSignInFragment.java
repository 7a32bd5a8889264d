/*
 * Sign-in screen that links this device to an account. AccountSignInComposite reports sign-in and
 * forgot-password taps; a sign-in links the device through APIManager and, when a response
 * arrives, fetches subscriptions before handleResult shows the outcome. On a successful fetch the
 * subscriptions are stored in SessionManager and an account broadcast is sent, which the base
 * fragment's receiver turns into refreshContent. The host learns the result through
 * SignInFragmentCallback.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.feitv.R;
import com.garlavo.feitv.application.SessionManager;
import com.garlavo.feitv.assist.NLTPage;
import com.garlavo.feitv.ui.composite.AccountSignInComposite;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.feitv.util.DialogUtil;
import com.garlavo.feitv.util.SharedPreferenceUtil;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;

public class AccountSignInFragment extends FEITVBaseFragment {

    /**
     * Looked up through getComponent, so the superclass lookup is tried before NLFragments; null
     * means results go unreported.
     */
    private SignInFragmentCallback callback;

    private LoadingViewHelper loadingHelper;

    public interface SignInFragmentCallback {
        void onSignInCancelled();

        void onSignInSucceeded();

        void onSignInFailed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getComponent(SignInFragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_signin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public NLTPage createPage() {
        // Any non-empty EXTRAS_PATH argument selects the settings variant of the tracking page;
        // missing arguments or an empty value select the plain sign-in page.
        boolean isFromSettings = (getArguments() != null
                && !TextUtils.isEmpty(getArguments().getString("EXTRAS_PATH")));
        return isFromSettings ? NLTPage.settingsSignIn() : NLTPage.signIn();
    }

    private void setupViews(View view) {
        // No reference to the composite is stored here; its constructor wires clickListener into
        // the given view.
        new AccountSignInComposite(view, clickListener);
        loadingHelper = new LoadingViewHelper(this);
    }

    private final AccountSignInComposite.SignInPageClickListener clickListener = new AccountSignInComposite.SignInPageClickListener() {
        @Override
        public void onForgotPassword() {
            NLTPage.clickForgotPassword();
            if (callback != null) {
                // Forgot-password is reported to the host as a cancelled sign-in, after the click
                // is tracked.
                callback.onSignInCancelled();
            }
        }

        @Override
        public void onSignIn(String username, String password) {
            // Empty fields end the attempt silently, with no error shown and no callback.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                return;
            }
            // Saved before the request, so the username is remembered even if linking fails.
            SharedPreferenceUtil.saveRememberedUsername(getActivity(), username);
            loadingHelper.showProgress();
            APIManager.getInstance().linkDevice(username, password, new SignInListener(username));
        }
    };

    private class SignInListener implements VolleyListener<NLSDeviceLinkResponse> {

        private String email;

        public SignInListener(String email) {
            this.email = email;
        }

        @Override
        public void onError(VolleyError error) {
            loadingHelper.hideOverlay();
            // The overlay is hidden before this check, so it goes away even when the fragment is
            // destroyed.
            if (isDestroyed()) {
                return;
            }
            // ParseError and a null error both get the generic server-unavailable text; other
            // errors use AssistUtil's message for them.
            if (error != null && !(error instanceof ParseError)) {
                DialogUtil.showMessageDialog((Context) getActivity(), AssistUtil.getErrorMessage(error));
            } else {
                String message = NLLocalization.getLocalizedString("nl.message.serverisnotavailable");
                DialogUtil.showMessageDialog((Context) getActivity(), message);
            }
            if (callback != null) {
                callback.onSignInFailed();
            }
        }

        @Override
        public void onSuccess(NLSDeviceLinkResponse response) {
            // Returns before touching the overlay when destroyed.
            if (isDestroyed()) {
                return;
            }
            if (response != null) {
                final boolean isSuccess = response.isSuccess();
                final String resultMessage = response.getResultMsg();
                // The link result is captured first; the subscriptions call then runs whether
                // linking succeeded or not, and either outcome of it ends in handleResult.
                APIManager.getInstance().getSubscriptions(new VolleyListener<NLSSubscriptionsResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        handleResult(isSuccess, resultMessage);
                    }

                    @Override
                    public void onSuccess(NLSSubscriptionsResponse response) {
                        SessionManager.getInstance().setSubscriptions(response);
                        handleResult(isSuccess, resultMessage);
                        if (getActivity() != null) {
                            // Only a successful subscriptions fetch broadcasts the change;
                            // FEITVBaseFragment's receiver then calls onLoginChanged(true) in
                            // every fragment that registered it.
                            getActivity().sendBroadcast(new Intent("action.account_subscription"));
                        }
                    }
                });
            } else {
                // A null response is handled as an error with no error object, giving the generic
                // message and onSignInFailed.
                onError(null);
            }
        }

        private void handleResult(boolean isSuccess, String resultMessage) {
            loadingHelper.hideOverlay();
            if (isDestroyed()) {
                return;
            }
            if (isSuccess) {
                SharedPreferenceUtil.saveRememberedUsername(getActivity(), email);
                String message = NLLocalization.getLocalizedString("nl.core.devicelinking.loginsuccess");
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onSignInSucceeded();
                }
            } else {
                // A failed link with no message shows nothing, and onSignInFailed is reached only
                // through onError, not from here.
                if (!TextUtils.isEmpty(resultMessage)) {
                    DialogUtil.showMessageDialog((Context) getActivity(), resultMessage);
                }
            }
        }
    }
}
