/*
 * Callback that reports either completed initialization or an initialization error.
 */
package com.garlavo.services.manager;

public interface NLSInitListener {
    void onInitialized();

    void onInitError(NLSClientErrorMessage errorMessage);
}
