/*
 * Bundles the home screen's content: one featured program, the program list, the dynamic leads and
 * the trending programs, stored as given in public final fields.
 */
package com.garlavo.feitv.ui.model;

import java.util.List;

public class UIHome {

    public final UIProgram featuredProgram;
    public final List<UIProgram> programs;
    public final List<UIDynamicLead> leads;
    public final List<UIProgram> trendingPrograms;

    public UIHome(UIProgram featuredProgram, List<UIProgram> programs, List<UIDynamicLead> leads, List<UIProgram> trendingPrograms) {
        this.featuredProgram = featuredProgram;
        this.programs = programs;
        this.leads = leads;
        this.trendingPrograms = trendingPrograms;
    }
}
