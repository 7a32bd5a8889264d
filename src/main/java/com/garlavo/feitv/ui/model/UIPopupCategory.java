/*
 * Pairs an NLSCategory with whether it is the selected entry in a category popup; both values are
 * fixed at construction.
 */
package com.garlavo.feitv.ui.model;

import com.garlavo.services.bean.NLSCategory;

public class UIPopupCategory {

    private NLSCategory category;

    private boolean selected;

    public UIPopupCategory(NLSCategory category, boolean selected) {
        this.category = category;
        this.selected = selected;
    }

    public NLSCategory getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }
}
