/*
 * Drives a sign-in form. The constructor binds two text fields with their hint panels and the
 * sign-in button, fills in localized texts and any remembered user name, and registers this object
 * as the click and editor-action listener. The sign-in button or the keyboard's done action runs
 * both validators and hands their results to SignInPageClickListener.onSignIn, and the
 * forgot-password button goes to onForgotPassword. A validator that fails shows a localized error
 * on its panel and returns null, so the listener must treat a null argument as invalid input.
 */
package com.garlavo.feitv.ui.composite;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.util.AssistUtil;
import com.garlavo.feitv.util.SharedPreferenceUtil;
import com.garlavo.feitv.util.ViewUtil;

public class AccountSignInComposite implements View.OnClickListener, TextView.OnEditorActionListener
{
    public interface SignInPageClickListener
    {
        void onSignIn(String userName, String pwd);

        void onForgotPassword();
    }

    /**
     * Receives sign-in and forgot-password events. It may be null, in which case clicks and the
     * done action are ignored and only the focus move on the next action still happens.
     */
    SignInPageClickListener clickListener;

    @BindView(R.id.login_username)
    EditText mSignInUserName;

    @BindView(R.id.login_username_panel)
    TextInputLayout mSignInUserNameWrapper;

    @BindView(R.id.login_password)
    EditText mSignInPassword;

    @BindView(R.id.login_password_panel)
    TextInputLayout mSignInPasswordWrapper;

    @BindView(R.id.sign_in_button)
    TextView mSignIn;

    public AccountSignInComposite(View rootView, SignInPageClickListener listener)
    {
        // Binding must run first, because every @BindView field used below is null until it does.
        ButterKnife.bind(this, rootView);
        clickListener = listener;
        //setup email
        mSignInUserName.setOnEditorActionListener(this);
        mSignInUserNameWrapper.setHint(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.account.emailusername"));
        //remember username
        String userName = SharedPreferenceUtil.getRememberedUsername(rootView.getContext());
        // Focus starts on the user name field. When a remembered name exists, it is filled in and
        // focus moves on to the password.
        mSignInUserName.requestFocus();
        if (!TextUtils.isEmpty(userName))
        {
            mSignInUserName.setText(userName);
            mSignInPassword.requestFocus();
        }
        //setup password
        mSignInPassword.setOnEditorActionListener(this);
        mSignInPasswordWrapper.setHint(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.password"));
        //setup description
        ((TextView) rootView.findViewById(R.id.sign_in_description)).setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.account.signindescription"));
        //setup sign in
        mSignIn.setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.login"));
        // Both buttons share onClick, which tells them apart by view id.
        ViewUtil.setViewClickListener(mSignIn, this);
        //setup forgotpwd
        TextView btnFP = (TextView) rootView.findViewById(R.id.sign_in_btn_forgot_password);
        btnFP.setText(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.forgotpwd"));
        ViewUtil.setViewClickListener(btnFP, this);
    }

    public String validateUserName()
    {
        //start validation
        AssistUtil.hideKeyboard(mSignIn.getContext(), mSignIn);
        //reset error
        mSignInUserNameWrapper.setErrorEnabled(false);
        // Clearing the error before the checks means an old error disappears once the input
        // passes.
        mSignInUserNameWrapper.setError(null);
        //get input userName
        String userName = mSignInUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName))
        {
            mSignInUserNameWrapper.setError(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.validate.emailempty.devicelinking"));
            return null;
        }
        if (!isValidEmail(userName))
        {
            mSignInUserNameWrapper.setError(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.validate.emailinvalid.devicelinking"));
            return null;
        }
        return userName;
    }

    /**
     * Follows the same steps as validateUserName. For example, "  abc12 " trims to "abc12", which
     * has five characters and fails the six-character minimum.
     */
    public String validatePassword()
    {
        //start validation
        AssistUtil.hideKeyboard(mSignIn.getContext(), mSignIn);
        //reset error
        mSignInPasswordWrapper.setErrorEnabled(false);
        mSignInPasswordWrapper.setError(null);
        //get input password
        String password = mSignInPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password))
        {
            mSignInPasswordWrapper.setError(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.validate.passwordempty"));
            return null;
        }
        if (!isValidPassword(password))
        {
            mSignInPasswordWrapper.setError(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.validate.passwordinvalid"));
            return null;
        }
        return password;
    }

    private boolean isValidEmail(String email)
    {
        // Accepts any string without a space, so a plain name such as "alice" passes as well as an
        // address.
        return !email.contains(" ");
    }

    private boolean isValidPassword(String password)
    {
        // For example, "secret" passes, while "sec ret1" fails because of its space.
        return password.length() >= 6 && !password.contains(" ");
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // This listener is registered on both fields, so the next action from either one moves
        // focus to the password.
        if (5 == actionId)
        {  //EditorInfo.IME_ACTION_NEXT
            mSignInPassword.requestFocus();
            return true;
        }
        else if (6 == actionId)
        {    //EditorInfo.IME_ACTION_DONE
            if (clickListener != null)
            {
                // Both validators run, in argument order, before the call, so both panels show
                // their errors at once; either argument may be null.
                clickListener.onSignIn(validateUserName(), validatePassword());
            }
            return true;
        }
        // Returning false leaves every other action to the default handling.
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (clickListener != null)
        {
            // Ids other than the two buttons fall through the switch and are ignored.
            switch (v.getId())
            {
                case R.id.sign_in_btn_forgot_password:
                    clickListener.onForgotPassword();
                    break;
                case R.id.sign_in_button:
                    clickListener.onSignIn(validateUserName(), validatePassword());
                    break;
            }
        }
    }

}
