/*
 * Volley error that carries the failed geo info. Its message is "App Geo Blackout." whenever info
 * was given; otherwise it is the plain VolleyError message, which is null for this constructor.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSFailedgeoInfo;

public class AppBlackoutError extends VolleyError
{
    private NLSFailedgeoInfo geoInfo;


    public AppBlackoutError(NLSFailedgeoInfo info)
    {
        this.geoInfo = info;
    }

    @Override
    public String getMessage()
    {
        if (geoInfo != null)
        {
            return "App Geo Blackout.";
        }
        else
        {
            return super.getMessage();
        }
    }
}
