/*
 * View callback that receives a loaded UIHome model, plus request errors.
 */
package com.garlavo.feitv.ui.passiveview;

import com.garlavo.feitv.ui.model.UIHome;

public interface HomePassiveView extends BasePassiveView {
    void onHomeLoaded(UIHome home);
}
