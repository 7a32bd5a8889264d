/*
 * Runs on the background thread started by setup. It loads the configuration, then either builds
 * the client through initClient or sends the error to the listener through the caller's handler.
 * Its fields must be set before run.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

final class ConfigInitTask implements Runnable {
    Context context;
    String appKey;
    Handler handler;
    NLSInitListener listener;

    @Override
    public void run() {
        Pair<NLSClientErrorMessage, NLSConfiguration> result = ConfigLoader.loadConfiguration(context, NLSClient.sharedHurlHandler, appKey);
        NLSClientErrorMessage errorMessage = result.first;
        NLSConfiguration configuration = result.second;
        // Logging follows the loaded setting before initClient, so the client's first token fetch
        // already logs or stays quiet.
        if (configuration != null) {
            NLSClient.setLoggingEnabled(configuration.isDebugLogEnabled());
            NLSClient.initClient(handler, listener, configuration);
        } else {
            NLSClient.postInitError(handler, listener, errorMessage);
        }
    }
}
