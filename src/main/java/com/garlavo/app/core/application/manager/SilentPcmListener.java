/*
 * Volley listener for PCM requests that ignores both the response and any error, for calls whose
 * result is not needed.
 */
package com.garlavo.app.core.application.manager;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.response.NLSPCMResponse;

class SilentPcmListener implements VolleyListener<NLSPCMResponse>
{
    @Override
    public void onErrorResponse(VolleyError error)
    {

    }


    @Override
    public void onResponse(NLSPCMResponse response)
    {

    }
}
