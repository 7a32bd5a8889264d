/*
 * Callback for reporting an exception tied to a request URL.
 */
package com.garlavo.common.volley;

public interface NLExceptionTracker {

    void reportException(String url, Exception ex, int viaId);

}
