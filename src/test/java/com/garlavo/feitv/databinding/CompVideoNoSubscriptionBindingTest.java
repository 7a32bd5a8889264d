package com.garlavo.feitv.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.BR;
import com.garlavo.feitv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The no-subscription panel of the live channel, bound as WegLiveFragment binds it, through the
 * app's mapper in each resource folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompVideoNoSubscriptionBindingTest {
    private Application app;

    @Before
    public void registerConfiguration() {
        // the localized texts come from the configuration manager, as BaseApplication registers it
        app = RuntimeEnvironment.getApplication();
        BaseManager.NLManagers.registerManager("lib.manager.configuration", new ConfigurationManager());
        BaseManager.NLManagers.initManagers(app);
    }

    @Test
    public void phoneLayoutShowsTheSubscriptionState() {
        CompVideoNoSubscriptionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(app),
                R.layout.comp_video_no_subscription, null, false);
        assertTrue(binding instanceof CompVideoNoSubscriptionBindingImpl);

        binding.setVariable(BR.data, true);
        binding.executePendingBindings();

        assertEquals(View.INVISIBLE, binding.signIn.getVisibility());
        assertEquals(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.subscription.subscribenow"),
                binding.subscribeNow.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw640dp")
    public void tabletLayoutGetsItsBindingAndForwardsSignIn() {
        View panel = LayoutInflater.from(app).inflate(R.layout.comp_video_no_subscription, null);
        CompVideoNoSubscriptionBinding binding = DataBindingUtil.bind(panel);
        assertTrue(binding instanceof CompVideoNoSubscriptionBindingSw640dpImpl);
        assertSame(binding, DataBindingUtil.bind(panel));

        final View[] clicked = new View[1];
        binding.setVariable(BR.listener, (View.OnClickListener) v -> clicked[0] = v);
        binding.setVariable(BR.data, false);
        binding.executePendingBindings();

        assertEquals(View.VISIBLE, binding.signIn.getVisibility());
        assertEquals(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.more.signin"),
                binding.signIn.getText().toString());
        binding.signIn.performClick();
        assertSame(binding.signIn, clicked[0]);
    }
}
