/*
 * Defines the no-argument init hook that NLRouter instantiates by class name to register routes.
 */
package com.garlavo.android.nlrouter.api;

public interface INLRouterInit {
    void init();
}
