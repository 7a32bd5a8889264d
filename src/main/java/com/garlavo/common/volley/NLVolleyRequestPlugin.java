/*
 * Lets a request choose its NLVolleyNetwork cache-fallback mode.
 */
package com.garlavo.common.volley;

public interface NLVolleyRequestPlugin {

    int getRetryMode();

}
