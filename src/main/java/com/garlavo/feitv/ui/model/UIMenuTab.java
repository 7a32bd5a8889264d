/*
 * Backs the menu tab: its selection flag, a version label built from a localized prefix, and a
 * handler for info clicks.
 */
package com.garlavo.feitv.ui.model;

import android.view.View;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.feitv.util.PageUtil;

public class UIMenuTab {

    private boolean selected;

    public UIMenuTab(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getVersionLabel() {
        String version = ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.ui.version") + " 9.1101";
        return "dev".equals("prod") ? version + "-prod" : version;
    }

    public void onInfoClick(View v) {
        // Opens the URL configured under nl.app.info, using the clicked view's Context.
        String url = ConfigurationManager.NLConfigurations.getParamString("nl.app.info", "nlurl");
        PageUtil.openUrl(v.getContext(), url);
    }
}
