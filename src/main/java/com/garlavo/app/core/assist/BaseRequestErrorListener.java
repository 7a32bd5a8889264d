/*
 * Two error callbacks: one takes a display message, the other takes the raw VolleyError.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;

public interface BaseRequestErrorListener
{

    void onErrorMessage(String msg);


    void onError(VolleyError error);
}
