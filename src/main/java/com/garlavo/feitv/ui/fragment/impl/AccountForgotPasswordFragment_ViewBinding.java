/*
 * Binds the four views of AccountForgotPasswordFragment by looking up each id in the given view
 * and assigning it to the matching field, and clears those fields again on unbind.
 */
package com.garlavo.feitv.ui.fragment.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class AccountForgotPasswordFragment_ViewBinding implements Unbinder {
    private AccountForgotPasswordFragment target;

    @UiThread
    public AccountForgotPasswordFragment_ViewBinding(AccountForgotPasswordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view has the wrong type, and
        // the quoted field name appears in that error.
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'mUserName'", EditText.class);
        target.mUserNameWrapper = Utils.findRequiredViewAsType(source, R.id.login_username_panel, "field 'mUserNameWrapper'", TextInputLayout.class);
        target.mOkButton = Utils.findRequiredViewAsType(source, R.id.send_pwd_button, "field 'mOkButton'", TextView.class);
        target.mForgotPwdTitle = Utils.findRequiredViewAsType(source, R.id.send_pwd_title, "field 'mForgotPwdTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountForgotPasswordFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserName = null;
        target.mUserNameWrapper = null;
        target.mOkButton = null;
        target.mForgotPwdTitle = null;
    }
}
