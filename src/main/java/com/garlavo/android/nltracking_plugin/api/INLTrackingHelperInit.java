/*
 * Single-method hook that NLTrackingHelper.init instantiates by class name and runs.
 */
package com.garlavo.android.nltracking_plugin.api;

public interface INLTrackingHelperInit {
    void init();
}
