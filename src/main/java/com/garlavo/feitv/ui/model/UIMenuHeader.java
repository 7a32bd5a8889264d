/*
 * Supplies the menu header's localized app name and login label, and the signed-in user's name
 * read from the current device link response.
 */
package com.garlavo.feitv.ui.model;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSDeviceLinkResponse;

public class UIMenuHeader {

    public String getAppName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.p.feitvgo");
    }

    public String getLoginLabel() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.login");
    }

    public String getUserDisplayName() {
        NLSDeviceLinkResponse deviceLinkResponse = APIManager.getInstance().getDeviceLinkResponse();
        // No device link response means no user, so the result is null; VIP users get a trailing
        // '*'.
        return deviceLinkResponse != null ? deviceLinkResponse.getUsername() + (deviceLinkResponse.isVIP() ? "*" : "") : null;
    }
}
