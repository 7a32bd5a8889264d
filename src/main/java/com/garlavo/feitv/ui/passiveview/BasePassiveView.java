/*
 * Volley error callback that most of the other passive view interfaces extend.
 */
package com.garlavo.feitv.ui.passiveview;

import com.android.volley.VolleyError;

public interface BasePassiveView {
    void onError(VolleyError error);
}
