/*
 * Implements the init hook that NLRouter instantiates by class name, delegating registration to
 * RouterMapping.
 */
package com.garlavo.android.nlrouter.api;

public final class RouterInit implements INLRouterInit {
    @Override public void init() {
        RouterMapping.registerAll();
    }
}
