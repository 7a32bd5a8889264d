/*
 * Adapts an NLSDynamicLead, a promoted entry that points either to a program or to a link, and
 * decides whether tapping it should do anything.
 */
package com.garlavo.feitv.ui.model;

import android.text.TextUtils;

import com.garlavo.engine.ui.util.NLImages;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSProgram;

public class UIDynamicLead {

    protected final NLSDynamicLead lead;

    public UIDynamicLead(NLSDynamicLead lead) {
        this.lead = lead;
    }

    public NLSDynamicLead getLead() {
        return lead;
    }

    public String getTitle() {
        return lead.getTitle();
    }

    public String getDescription() {
        return lead.getDescription();
    }

    public String getLink() {
        return lead.getLink();
    }

    public boolean isProgram() {
        return lead.isProgram();
    }

    public boolean isLink() {
        return lead.isLink();
    }

    public int getId() {
        return lead.getId();
    }

    public boolean hasAction() {
        if (lead == null)
            return false;

        if (lead.isProgram()) {
            NLSProgram program = lead.getProgram();
            // A program lead without an event id always has an action; with one, the program must
            // be present and not upcoming. hasEventId is false for a null program, so a program
            // lead with no program also returns true.
            return !hasEventId() || program != null && !program.isUpcoming();
        }

        if (lead.isLink()) {
            return !TextUtils.isEmpty(lead.getLink());
        }

        return false;
    }

    public boolean hasEventId() {
        if (lead != null && lead.isProgram() && lead.getProgram() != null) {
            return !TextUtils.isEmpty(lead.getProgram().getEventId());
        }
        return false;
    }

    public String getImageUrl() {
        return NLImages.getDownloadImageUrl(String.valueOf(lead.getId()));
    }
}
