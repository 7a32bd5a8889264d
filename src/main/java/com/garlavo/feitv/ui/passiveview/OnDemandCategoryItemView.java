/*
 * Click callback for a UICategory item; unlike most interfaces here, it has no error method.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.feitv.ui.model.UICategory;

public interface OnDemandCategoryItemView {
    void onCategoryClick(UICategory category);
}
