/*
 * Restarts PCM tracking with the stored token and listener whether the previous request succeeded
 * or failed. The manager, listener and token must be assigned before the callback runs.
 */
package com.garlavo.app.core.application.manager;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.response.NLSPCMResponse;

class RestartTrackingListener implements VolleyListener<NLSPCMResponse>
{
    PCMManager manager;
    PCMManager.OnPCMChangedListener listener;
    String token;


    @Override
    public void onErrorResponse(VolleyError error)
    {
        this.manager.startTracking(token, listener);
    }


    @Override
    public void onResponse(NLSPCMResponse response)
    {
        this.manager.startTracking(token, listener);
    }
}
