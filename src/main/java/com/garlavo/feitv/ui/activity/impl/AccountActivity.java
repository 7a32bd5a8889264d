package com.garlavo.feitv.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.impl.AccountForgotPasswordFragment;
import com.garlavo.feitv.ui.fragment.impl.AccountSignInFragment;

/**
 * Hosts the sign-in page, with the forgot password page above it. A successful sign-in finishes
 * with result code 41 and hands back the "EXTRAS_PROGRAM" it was opened for.
 */
public class AccountActivity extends FEITVBaseActivity implements AccountSignInFragment.SignInFragmentCallback {

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_page);
        // The extras ("EXTRAS_PATH") become the sign-in page's arguments, which pick its tracking
        // page.
        AccountSignInFragment fragment = new AccountSignInFragment();
        fragment.setArguments(getIntent().getExtras());
        pushFragment(fragment, ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.login"));
    }

    /**
     * The sign-in page reports its forgot password link as a cancelled sign-in.
     */
    @Override
    public void onSignInCancelled() {
        replaceFragment(new AccountForgotPasswordFragment(), ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.forgotpwd"));
    }

    @Override
    public void onSignInSucceeded() {
        Intent data = new Intent();
        data.putExtra("EXTRAS_PROGRAM", getIntent().getSerializableExtra("EXTRAS_PROGRAM"));
        setResult(41, data);
        finish();
    }

    @Override
    public void onSignInFailed() {
        // The sign-in page has shown the error; the page stays for another try.
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }
}
