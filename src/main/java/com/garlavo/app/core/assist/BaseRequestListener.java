/*
 * Splits Volley failures into either a localized network-error message or the raw error, so
 * subclasses implement onErrorMessage and onError.
 */
package com.garlavo.app.core.assist;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;

public abstract class BaseRequestListener<T> implements VolleyListener<T>, BaseRequestErrorListener
{
    /**
     * Declared again because VolleyListener gives onError a default body while
     * BaseRequestErrorListener leaves it abstract: subclasses implement it.
     */
    @Override
    public abstract void onError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if (isNetworkError(error))
        {
            onErrorMessage(ConfigurationManager.NLConfigurations.NLLocalization.getLocalizedString("nl.message.networkerrormsg"));
        }
        else
        {
            onError(error);
        }
    }


    public static boolean isNetworkError(VolleyError error)
    {
        // Only NoConnectionError and its subclasses count here. A TimeoutError or a server error
        // goes to onError instead.
        return error instanceof NoConnectionError;
    }
}
