/*
 * Click callback that passes both the clicked View and its UIEpg model.
 */
package com.garlavo.feitv.ui.passiveview;

import android.view.View;

import com.garlavo.feitv.ui.model.UIEpg;

public interface OnEpgItemView {
    void onEpgItemClick(View view, UIEpg epg);
}
