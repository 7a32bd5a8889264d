/*
 * Tags every request a presenter queues with a string unique to that instance. cancelRequests()
 * and destroy() can then cancel only that presenter's requests on the shared Volley queue.
 */
package com.garlavo.feitv.presenter;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

public class BasePresenter {

    protected final String tag = getClass().getName() + "@" + Integer.toHexString(hashCode());

    public Request<?> addRequest(Request<?> request) {
        request.setTag(tag);
        return NLVolley.getRequestQueue().add(request);
    }

    public void cancelRequests() {
        NLVolley.getRequestQueue().cancelAll(tag);
    }

    public void destroy() {
        cancelRequests();
    }

}
