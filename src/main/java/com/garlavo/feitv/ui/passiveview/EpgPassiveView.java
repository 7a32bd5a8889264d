/*
 * Generic view callback that receives an EPG of a caller-chosen type T, plus request errors.
 */
package com.garlavo.feitv.ui.passiveview;

public interface EpgPassiveView<T> extends BasePassiveView {
    void onEpgLoaded(T epg);
}
