package com.garlavo.services.response;

import com.garlavo.services.bean.NLSCategory;

import java.util.List;

/**
 * Answer of "/category/&lt;seoName&gt;": the sub-categories of the category, or a page of its programs.
 */
public class NLSCategoryProgramsResponse extends NLSProgramsResponse {
    private List<NLSCategory> subCategories;

    public List<NLSCategory> getSubCategories() {
        return subCategories;
    }
}
