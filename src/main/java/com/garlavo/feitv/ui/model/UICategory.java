/*
 * Adapts an NLSCategory for display, exposing its name and building its image URL from the
 * category id and the configured category image path.
 */
package com.garlavo.feitv.ui.model;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLImages;
import com.garlavo.services.bean.NLSCategory;

public class UICategory {

    private final NLSCategory category;

    private int position = -1;

    private String imageUrl = "";

    public UICategory(NLSCategory category) {
        this.category = category;
    }

    /**
     * Rebuilds the URL on every call and keeps the latest result in imageUrl.
     */
    public String loadImageUrl() {
        imageUrl = NLImages.getCategoryImageUrl(category.getId(), ConfigurationManager.NLConfigurations.getParamString("nl.image.path.category", "sImg"), null);
        return imageUrl;
    }

    public String getName() {
        return category.getName();
    }

    public NLSCategory getCategory() {
        return category;
    }
}
