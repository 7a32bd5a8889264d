/*
 * Tags every request added through addRequest with a per-instance tag on the shared NLVolley
 * queue, so cancelAll stops only this DAO's requests.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

public class BaseDAO {

    protected final String tag = getClass().getName() + "@" + Integer.toHexString(hashCode());

    public Request<?> addRequest(Request<?> request) {
        request.setTag((Object) tag);
        return NLVolley.getRequestQueue().add(request);
    }

    public void cancelAll() {
        NLVolley.getRequestQueue().cancelAll(tag);
    }

}
