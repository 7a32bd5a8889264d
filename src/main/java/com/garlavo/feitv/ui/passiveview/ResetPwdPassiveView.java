/*
 * Marker view type that adds nothing beyond the inherited Volley error callback.
 */
package com.garlavo.feitv.ui.passiveview;

public interface ResetPwdPassiveView extends BasePassiveView {
}
