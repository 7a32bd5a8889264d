/*
 * Opens a page that holds AppInfoFragment under a localized title, with a back arrow in the
 * toolbar. performCreate sets the shared fragment page layout, then pushes the fragment, built
 * with null as its first argument and the Urban Airship push channel id as its second.
 */
package com.garlavo.feitv.ui.activity.impl;

import android.os.Bundle;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.garlavo.app.core.ui.fragment.AppInfoFragment;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.R;
import com.garlavo.feitv.ui.activity.FEITVBaseActivity;
import com.urbanairship.UAirship;

/**
 * Shows the app information list. The push channel id is the device token it lists.
 */
public class AppInfoActivity extends FEITVBaseActivity {

    @Override
    public void performCreate(Bundle savedInstanceState) {
        super.performCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_page);
        // The channel id can be null until Urban Airship has registered the channel.
        pushFragment(AppInfoFragment.newInstance(null, UAirship.shared().getPushManager().getChannelId()),
                ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.appinfotitle"));
    }

    @Override
    protected MaterialMenuDrawable.IconState getBurgerIconState() {
        return MaterialMenuDrawable.IconState.ARROW;
    }
}
