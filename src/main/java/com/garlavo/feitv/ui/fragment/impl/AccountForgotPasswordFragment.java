/*
 * Screen that asks the server to send a password reset e-mail. The entered address is trimmed and
 * checked locally, then sent through APIManager while a loading overlay shows; responseListener
 * hides the overlay and reports the outcome, disabling the send button on success. The button and
 * the keyboard Done action both lead to the same request method, and the pending request is
 * cancelled when the view is torn down.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.fragment.FEITVBaseFragment;
import com.garlavo.feitv.ui.widget.LoadingViewHelper;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.feitv.util.DialogUtil;
import com.garlavo.services.response.NLSResetPasswordResponse;

import java.util.regex.Pattern;

public class AccountForgotPasswordFragment extends FEITVBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    @BindView(R.id.login_username)
    EditText mUserName;

    @BindView(R.id.login_username_panel)
    TextInputLayout mUserNameWrapper;

    @BindView(R.id.send_pwd_button)
    TextView mOkButton;

    @BindView(R.id.send_pwd_title)
    TextView mForgotPwdTitle;

    /**
     * Last request sent, kept only so onDestroyView can cancel it; null until the first valid
     * submission.
     */
    private Request request;

    private LoadingViewHelper loadingHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, which binds the fields that initPage uses; the
        // superclass initPage is private and runs separately inside that call.
        initPage();
    }

    private void initPage() {
        mUserName.setOnEditorActionListener(this);
        mUserName.requestFocus();
        mUserNameWrapper.setHint(NLLocalization.getLocalizedString("nl.ui.email"));
        loadingHelper = new LoadingViewHelper(this);
        mOkButton.setText(NLLocalization.getLocalizedString("nl.ui.sentusemailuppercase"));
        mOkButton.setOnClickListener(this);
        mForgotPwdTitle.setText(NLLocalization.getLocalizedString("nl.account.forgetpassworddescription"));
    }
    @Override
    public void onClick(View v) {
        // Calls this class's own private method.
        requestPasswordReset();
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }


    // Validates the entered e-mail and requests a password reset.
    private void requestPasswordReset() {
        AssistUtil.hideKeyboard(getContext(), getView());
        // Clears the error from any earlier attempt before validation can set a new one.
        mUserNameWrapper.setErrorEnabled(false);

        String userName = mUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            mUserNameWrapper.setError(NLLocalization.getLocalizedString("nl.validate.emailempty.forgotpassword"));
            return;
        }

        if (!isValidEmail(userName)) {
            mUserNameWrapper.setError(NLLocalization.getLocalizedString("nl.validate.emailinvalid.forgotpassword"));
            return;
        }
        loadingHelper.showProgress();
        // Each further submission overwrites this reference, so only the latest request can be
        // cancelled.
        request = APIManager.getInstance().resetPassword(userName, responseListener);
    }

    /**
     * Initialised at construction, so it exists before any click or Done action can call
     * requestPasswordReset.
     */
    private final VolleyListener<NLSResetPasswordResponse> responseListener = new VolleyListener<NLSResetPasswordResponse>() {
        @Override
        public void onError(VolleyError error) {
            loadingHelper.hideOverlay();
            // Only a missing connection gets the network message; any other failure, including the
            // null passed from onSuccess, falls to the server-unavailable message.
            if (error != null && error instanceof NoConnectionError) {
                DialogUtil.showMessageDialog((Context) getActivity(), NLLocalization.getLocalizedString("nl.message.networkerrormsg"));
            } else {
                DialogUtil.showMessageDialog((Context) getActivity(), NLLocalization.getLocalizedString("nl.message.serverisnotavailable"));
            }
        }

        @Override
        public void onSuccess(NLSResetPasswordResponse response) {
            loadingHelper.hideOverlay();
            if (response != null) {
                if (response.isSuccess()) {
                    // On success the button is greyed and loses its click listener, so tapping it
                    // again sends nothing.
                    mOkButton.setBackgroundResource(R.drawable.account_forgot_password_disable);
                    mOkButton.setOnClickListener(null);
                    Toast.makeText(getActivity(), NLLocalization.getLocalizedString("nl.core.resetpassword.resetpasswordsent"), Toast.LENGTH_LONG).show();
                } else {
                    DialogUtil.showMessageDialog((Context) getActivity(), response.getResultMsg());
                }
            } else {
                // A null response is treated as a failure with no error object.
                onError(null);
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {    // get from soft keyboard
            requestPasswordReset();
            // Returning true consumes the Done action; any other action returns false and gets the
            // default handling.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            // Cancelling before super.onDestroyView keeps Volley from delivering a response to
            // responseListener once the views are unbound.
            request.cancel();
        }
        super.onDestroyView();
    }

}
