package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSMenuItem;
import com.garlavo.services.bean.NLSProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of "/home".
 */
public class NLSHomeResponse extends NLSResponse {

    /**
     * The device kind a dynamic lead is meant for.
     */
    public enum DynamicLeadPlatform {
        PHONE("phone"),
        TABLET("tablet");

        private final String value;

        DynamicLeadPlatform(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private List<NLSProgram> liveEvents;
    private List<NLSMenuItem> menus;
    private List<NLSCategory> categoryStructure;
    private List<NLSDynamicLead> dynamicLead;

    public List<NLSProgram> getLiveEvents() {
        return liveEvents;
    }

    public List<NLSMenuItem> getMenus() {
        return menus;
    }

    /**
     * The on-demand categories, each with its sub-categories.
     */
    public List<NLSCategory> getCategoryStructure() {
        return categoryStructure;
    }

    /**
     * The leads of every platform.
     */
    public List<NLSDynamicLead> getDynamicLead() {
        return dynamicLead;
    }

    /**
     * The leads for {@code platform}, and those that name no platform; null when there are none.
     */
    public List<NLSDynamicLead> getDynamicLead(DynamicLeadPlatform platform) {
        if (dynamicLead == null) {
            return null;
        }
        List<NLSDynamicLead> leads = new ArrayList<>();
        for (NLSDynamicLead lead : dynamicLead) {
            if (TextUtils.isEmpty(lead.getPlatform()) || TextUtils.equals(lead.getPlatform(), platform.getValue())) {
                leads.add(lead);
            }
        }
        return leads.isEmpty() ? null : leads;
    }
}
