/*
 * Opens a page that holds AccountHistoryFragment under a localized title, with a back arrow in the
 * toolbar. start launches it from a Context. performCreate sets the shared fragment page layout
 * and then pushes the fragment.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.garlavo.feitv.ui.fragment.impl.AccountHistoryFragment;

/**
 * Shows the signed-in account's subscriptions.
 */
public class AccountOrderHistoryActivity extends FEITVBaseActivity {

    /**
     * Pass an Activity context here. The intent adds no new-task flag, which Android requires when
     * starting an activity from other contexts.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountOrderHistoryActivity.class));
    }

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_page);
        pushFragment(new AccountHistoryFragment(), ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.account.vieworderhistory"));
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }
}
