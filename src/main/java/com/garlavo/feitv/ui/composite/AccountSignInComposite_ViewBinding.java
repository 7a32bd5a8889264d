/*
 * Attaches and detaches the five view fields of AccountSignInComposite. The constructor looks up
 * each view by id under the given root and casts it to the field's declared type, and unbind sets
 * every field back to null. Utils.findRequiredViewAsType fails when a required view is missing,
 * and it puts the quoted field name in the message.
 */
package com.garlavo.feitv.ui.composite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garlavo.feitv.R;

public class AccountSignInComposite_ViewBinding implements Unbinder
{
    /**
     * Becomes null after unbind, which is how a second unbind call is detected and rejected with
     * an exception.
     */
    private AccountSignInComposite target;

    @UiThread
    public AccountSignInComposite_ViewBinding(AccountSignInComposite target, View source)
    {
        this.target = target;

        target.mSignInUserName = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'mSignInUserName'", EditText.class);
        target.mSignInUserNameWrapper = Utils.findRequiredViewAsType(source, R.id.login_username_panel, "field 'mSignInUserNameWrapper'", TextInputLayout.class);
        target.mSignInPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mSignInPassword'", EditText.class);
        target.mSignInPasswordWrapper = Utils.findRequiredViewAsType(source, R.id.login_password_panel, "field 'mSignInPasswordWrapper'", TextInputLayout.class);
        target.mSignIn = Utils.findRequiredViewAsType(source, R.id.sign_in_button, "field 'mSignIn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AccountSignInComposite target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing this before the fields marks the object as unbound, so any later unbind call
        // throws.
        this.target = null;

        target.mSignInUserName = null;
        target.mSignInUserNameWrapper = null;
        target.mSignInPassword = null;
        target.mSignInPasswordWrapper = null;
        target.mSignIn = null;
    }
}
