/*
 * Holds an empty adapter interface and a private empty implementation.
 */
package com.garlavo.common;

public class NLCookieManager {
    interface NLCookieAdapter {
    }

    private static class CookieStoreAdapter implements NLCookieAdapter{}
}
