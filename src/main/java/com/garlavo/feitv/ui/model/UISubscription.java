/*
 * Exposes an NLSSubscription's name, purchase date and price as given, plus a localized active
 * label.
 */
package com.garlavo.feitv.ui.model;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSSubscription;

public class UISubscription {

    public final NLSSubscription subscription;

    public UISubscription(NLSSubscription subscription) {
        this.subscription = subscription;
    }

    public String getName() {
        return subscription.getName();
    }

    public String getDate() {
        return subscription.getPurchaseDate();
    }

    public String getPrice() {
        return subscription.getPrice();
    }

    public String getActiveLabel() {
        // Every subscription gets the same localized label, because nothing here reads the
        // subscription's state.
        return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.account.activeyes");
    }

}
