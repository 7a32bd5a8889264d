/*
 * Runs a chain of service requests one at a time on the calling thread. Each request is wrapped in
 * a BaseNLServiceRequest and added to NLVolley's queue, and the job blocks on a RequestFuture
 * until it finishes. Subclasses choose each next request in getNextRequest, and the chain ends
 * when it returns null.
 */
package com.garlavo.app.core.request;

import android.support.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.concurrent.ExecutionException;

public abstract class BaseNLRequestJob implements Runnable {

    private NLSRequest request;

    @Override
    public void run() {
        // The first request comes from getNextRequest with no current request, response or error.
        request = getNextRequest(null, null, null);
        while (request != null) {
            NLSRequest currentRequest = request;
            RequestFuture<NLSResponse> future = RequestFuture.newFuture();
            NLVolley.getRequestQueue().add(new BaseNLServiceRequest(currentRequest, future, future));
            try {
                // future.get blocks until the request finishes. A failure surfaces as
                // ExecutionException and is passed on wrapped in a VolleyError with a null
                // response.
                request = getNextRequest(currentRequest, future.get(), null);
            } catch (InterruptedException | ExecutionException e) {
                request = getNextRequest(currentRequest, null, new VolleyError(e));
                e.printStackTrace();
            }
        }
    }

    @Nullable
    protected abstract NLSRequest getNextRequest(NLSRequest curRequest, @Nullable NLSResponse response, VolleyError error);
}
